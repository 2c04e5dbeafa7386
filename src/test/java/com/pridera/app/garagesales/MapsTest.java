/*
 * Tests MapsActivity, which lists a garage-sales feed in rows and, once given a map, adds a marker
 * for each sale that has coordinates and moves the camera to fit them. No real map is drawn.
 * Renderer answers the map and camera-factory delegate interfaces through Java proxies, recording
 * the markers, the info window adapter and the camera update it is handed. allSales waits for all
 * three sales to arrive before mapReady hands over the map, so the markers are added from the full
 * list. The feed comes from the local server started through Feeds.
 */
package com.pridera.app.garagesales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzh;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pridera.app.Feeds;
import com.pridera.app.MainActivity;
import com.pridera.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The garage sales of a map section, in rows and, once the map is ready, as markers. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * Starts the feed server and opens the maps screen on the given category's garage-sales feed
     * through the NAVDETAIL extra.
     */
    private static MapsActivity sales(String catID) throws Exception {
        Feeds.server();
        return Robolectric.buildActivity(MapsActivity.class, new Intent()
                .putExtra("NAVDETAIL", Feeds.website() + "/feed/_app/getGarageSales/?catID=" + catID)).setup().get();
    }

    @Test
    public void mapSectionInMenuOpensMapsWithItsFeed() throws Exception {
        Feeds.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Feeds.rows(main);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // The third menu item is the map section; selecting it starts MapsActivity on that
        // section's feed, catID 30.
        assertEquals("Garage Sales", menu.getItem(2).getTitle());
        main.onOptionsItemSelected(menu.getItem(2));
        Intent maps = shadowOf(main).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), maps.getComponent().getClassName());
        assertEquals(Feeds.website() + "/feed/_app/getGarageSales/?catID=30", maps.getStringExtra("NAVDETAIL"));
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void everySaleIsListedInRows() throws Exception {
        final RecyclerView rows = Feeds.rows(sales("30"));
        Feeds.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == 3;
            }
        });
        assertEquals(Arrays.asList("Moving sale on Elm Street", "Church rummage sale", "Estate sale, address on request"),
                Feeds.texts(rows, R.id.headline));
        assertEquals("Furniture, tools and books. Saturday 8-2.", Feeds.texts(rows, R.id.subHeadline).get(0));
        // The body view of the first row shows that sale's latitude as text.
        assertEquals("41.7658", Feeds.texts(rows, R.id.body).get(0));
    }

    @Test
    public void emptySalesFeedSaysSo() throws Exception {
        ShadowToast.reset();
        // Category 10's garage-sales feed has no sales, and the activity reports that in a toast.
        sales("10");
        Feeds.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("No Garage Sales At This Time", ShadowToast.getTextOfLatestToast());
    }

    /** Plays the map renderer's part: records what the activity asks of the map. */
    private static final class Renderer implements InvocationHandler {
        /**
         * Markers are kept in the order addMarker was called; infoWindowAdapter and cameraUpdate
         * keep the argument of their latest call.
         */
        final List<MarkerOptions> markers = new ArrayList<>();
        zzh infoWindowAdapter;
        Object[] cameraUpdate;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Dispatches on the method name alone, and every other call returns null.
            switch (method.getName()) {
                case "addMarker":
                    final MarkerOptions options = (MarkerOptions) args[0];
                    markers.add(options);
                    // Each added marker is itself a proxy that answers getTitle and getSnippet
                    // from the options it was made with, and null for anything else.
                    return proxy(zzt.class, new InvocationHandler() {
                        @Override
                        public Object invoke(Object marker, Method method, Object[] args) {
                            return method.getName().equals("getTitle") ? options.getTitle()
                                    : method.getName().equals("getSnippet") ? options.getSnippet() : null;
                        }
                    });
                case "setInfoWindowAdapter":
                    infoWindowAdapter = (zzh) args[0];
                    return null;
                case "newLatLngBounds":
                    // Wraps the call's own arguments, the bounds and the padding, so that
                    // animateCamera below can unwrap them and the test can read back exactly what
                    // the activity asked for.
                    return ObjectWrapper.wrap(args);
                case "animateCamera":
                    cameraUpdate = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    return null;
                default:
                    return null;
            }
        }

        static <T> T proxy(Class<T> type, InvocationHandler handler) {
            // Builds a proxy of one interface, backed by the handler and cast back to that
            // interface.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
        }
    }

    /** The garage sales section, once its three sales have arrived. */
    private static MapsActivity allSales() throws Exception {
        final MapsActivity maps = sales("30");
        Feeds.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three sales, the unlocated one included, must be in before the map is handed
                // over.
                return maps.adapter.getItemCount() == 3;
            }
        });
        return maps;
    }

    /** Hands the activity a map whose renderer is played by a Renderer, and returns that. */
    private static Renderer mapReady(MapsActivity maps) {
        Renderer renderer = new Renderer();
        // CameraUpdateFactory is given the same renderer before onMapReady, because the camera
        // update recorded later is built during that call.
        CameraUpdateFactory.zza(Renderer.proxy(ICameraUpdateFactoryDelegate.class, renderer));
        maps.onMapReady(new GoogleMap(Renderer.proxy(IGoogleMapDelegate.class, renderer)));
        return renderer;
    }

    @Test
    public void mapReadyGetsAMarkerPerLocatedSaleAndCameraOnAllOfThem() throws Exception {
        MapsActivity maps = allSales();
        Renderer renderer = mapReady(maps);

        // the estate sale has no coordinates, so no marker
        assertEquals(2, renderer.markers.size());
        MarkerOptions elm = renderer.markers.get(0);
        assertEquals("Moving sale on Elm Street", elm.getTitle());
        assertEquals("Furniture, tools and books. Saturday 8-2.", elm.getSnippet());
        assertEquals(41.7658, elm.getPosition().latitude, 1e-4);
        assertEquals(-72.6734, elm.getPosition().longitude, 1e-4);
        assertEquals("Church rummage sale", renderer.markers.get(1).getTitle());

        // A fresh marker proxy for the first sale, so the info window adapter can be called
        // directly.
        zzt marker = Renderer.proxy(zzt.class, (proxy, method, args) ->
                method.getName().equals("getTitle") ? elm.getTitle() : method.getName().equals("getSnippet") ? elm.getSnippet() : null);
        // The adapter's first method yields null, and the second a LinearLayout whose two
        // TextViews hold the marker's title and then its snippet.
        assertNull(ObjectWrapper.unwrap(renderer.infoWindowAdapter.zzh(marker)));
        LinearLayout contents = (LinearLayout) ObjectWrapper.unwrap(renderer.infoWindowAdapter.zzi(marker));
        assertEquals(elm.getTitle(), ((TextView) contents.getChildAt(0)).getText().toString());
        assertEquals(elm.getSnippet(), ((TextView) contents.getChildAt(1)).getText().toString());

        // The recorded arguments are the bounds and the padding: the padding is 20, and the bounds
        // must contain every marker.
        LatLngBounds bounds = (LatLngBounds) renderer.cameraUpdate[0];
        assertEquals(20, renderer.cameraUpdate[1]);
        for (MarkerOptions options : renderer.markers) {
            assertTrue(bounds.contains(options.getPosition()));
        }
    }

    @Test
    public void mapReadyWithoutALocatedSaleLeavesTheCamera() throws Exception {
        MapsActivity maps = allSales();
        // only the estate sale, which has no coordinates
        maps.PostList.subList(0, 2).clear();
        Renderer renderer = mapReady(maps);
        assertEquals(0, renderer.markers.size());
        // With no marker added, the camera is never animated, so nothing is recorded.
        assertNull(renderer.cameraUpdate);
    }
}
