/*
 * Shows garage sales as a list and as map markers. onCreate reads a feed URL from the NAVDETAIL
 * extra, and getData fetches it with Volley, parsing the XML into a Map. The parsed points are
 * appended through MapAdapter into PostList, the same list object the adapter holds, so list row i
 * and PostList index i refer to the same sale. The map is requested only when points arrived;
 * onMapReady stores mMap, then insertMarkers adds markers and zoom fits the camera to them.
 * insertMarkers and zoom both draw on mMap, so they must run only after onMapReady.
 */
package com.pridera.app.garagesales;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pridera.app.AppController;
import com.pridera.app.R;
import com.pridera.app.SimpleXmlRequest;
import com.pridera.app.VolleyErrorHelper;
import com.pridera.app.garagesales.pojo.Annotation;
import com.pridera.app.garagesales.pojo.Map;

import java.util.ArrayList;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private Toolbar mToolbar;
    SupportMapFragment mapFragment;
    String navDetail;

    private RecyclerView recyclerView;
    MapAdapter adapter = null;
    /**
     * Shared with the adapter, which appends into this same object, so PostList fills up without
     * ever being assigned here.
     */
    ArrayList<Annotation> PostList = new ArrayList<Annotation>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Initializes the Maps SDK before the fragment is used; CameraUpdateFactory, used in zoom,
        // needs it.
        MapsInitializer.initialize(this);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Garage Sales");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        // Makes the toolbar's up arrow act like the back button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // URL of the XML feed to load, passed straight to getData.
        navDetail = getIntent().getStringExtra("NAVDETAIL");

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // specify an adapter
        adapter = new MapAdapter(this, PostList);
        // The adapter gets PostList itself rather than a copy, so the list rows and the markers
        // read the same entries.
        recyclerView.setAdapter(adapter);

        getData(navDetail);

    }

    private void getData(String url)
    {
        SimpleXmlRequest<Map> pRequest = new SimpleXmlRequest<Map>(Request.Method.GET, url,
                Map.class,
                new Response.Listener<Map>() {
                    @Override
                    public void onResponse(Map response) {

                        // addData skips a null list, so a response with no Annotation elements
                        // adds nothing and ends in the toast below.
                        adapter.addData(response.getMapPoints());

                        adapter.notifyDataSetChanged();

                        // With zero items the map is never requested, so no markers are drawn and
                        // the map keeps its default view.
                        if (adapter.getItemCount() > 0){
                            mapFragment.getMapAsync(MapsActivity.this);
                        } else
                        {
                            Toast.makeText(MapsActivity.this, "No Garage Sales At This Time", Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MapsActivity.this, VolleyErrorHelper.getMessage(error, MapsActivity.this), Toast.LENGTH_LONG).show();
                    }
                }
        );
        // Volley runs the request asynchronously and later delivers onResponse or onErrorResponse
        // on the main thread.
        AppController.getInstance().addToRequestQueue(pRequest);
    }

    /**
     * Called once the map is available; adds the garage sale markers on the UI thread.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Must be stored before insertMarkers runs, because it and zoom draw on mMap.
        mMap = googleMap;

        runOnUiThread(new Runnable() {
            public void run() {
                insertMarkers();
            }
        });

    }

    /* Insert different Map markers*/
    public void insertMarkers() {
        // Loops up to the adapter's count but indexes PostList, which works because both refer to
        // the same list.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A sale lacking either coordinate gets no marker; the coordinate text must parse as a
            // number, since Float.valueOf throws NumberFormatException on non-numeric text.
            if (PostList.get(i).getLatitude() != null && PostList.get(i).getLongitude() != null) {
                mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Float.valueOf(PostList.get(i).getLatitude()), Float.valueOf(PostList.get(i).getLongitude())))
                        .title(PostList.get(i).getTitle())
                        .snippet(PostList.get(i).getDescription()));
            }
            // Every marker uses this adapter, which builds the inside of the info window from the
            // marker's title and snippet.
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                // Use default InfoWindow frame
                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null keeps the default window frame, so the Maps API then calls
                    // getInfoContents for the inside.
                    return null;
                }

                // Defines the contents of the InfoWindow
                @Override
                public View getInfoContents(Marker marker) {

                    //google map title
                    LinearLayout info = null;
                    TextView tvTitle = null;
                    TextView tvSnippet = null;

                    // Builds a vertical layout with the marker's title in black bold above its
                    // snippet in gray bold, both centered.
                    info = new LinearLayout(MapsActivity.this);
                    info.setOrientation(LinearLayout.VERTICAL);
                    tvTitle = new TextView(MapsActivity.this);
                    tvTitle.setTextColor(Color.BLACK);
                    tvTitle.setGravity(Gravity.CENTER);
                    tvTitle.setTypeface(null, Typeface.BOLD);
                    tvTitle.setText(marker.getTitle());

                    tvSnippet = new TextView(MapsActivity.this);
                    tvSnippet.setTextColor(Color.GRAY);
                    tvSnippet.setGravity(Gravity.CENTER);
                    tvSnippet.setTypeface(null, Typeface.BOLD);
                    tvSnippet.setText(marker.getSnippet());
                    info.addView(tvTitle);
                    info.addView(tvSnippet);

                    // Returning the view containing InfoWindow contents
                    return info;

                }

            });

        }

        // Called after all markers are added, so the camera moves once to cover the full set.
        zoom();
    }

    public void zoom() {
        // For sales at (10, 20) and (12, 25), the bounds run from (10, 20) at the south-west
        // corner to (12, 25) at the north-east.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean located = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (PostList.get(i).getLatitude() != null && PostList.get(i).getLongitude() != null) {
                // Includes only sales with both coordinates, the same ones insertMarkers gave a
                // marker.
                builder.include(new LatLng(Double.parseDouble(PostList.get(i).getLatitude()), Double.parseDouble(PostList.get(i).getLongitude())));
                located = true;
            }
        }
        // build() throws if nothing was included, so without a located sale the camera stays.
        if (!located) {
            return;
        }
        LatLngBounds bounds = builder.build();
        // newLatLngBounds fits the whole box inside the map view and leaves 20 pixels free at each
        // edge.
        int padding = 20; // offset from edges of map in pixels
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        // Animates the camera to the new position rather than jumping there.
        mMap.animateCamera(cu);
    }

}
