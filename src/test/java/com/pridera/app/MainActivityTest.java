/*
 * Drives MainActivity against the feed server under Robolectric. Each test starts the activity
 * through start, which waits for the first section's rows, then works the menu. The tests read
 * stored settings back through ListViewPrefConfig and open other screens directly to check what
 * those settings change. Settings persist in the singleton's preferences across tests, so
 * forgetSettings resets layout and theme after each one.
 */
package com.pridera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pridera.app.mostread.MostRead;
import com.pridera.app.search.SearchResults;
import com.pridera.app.storylistdetail.HomeDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Start, search and settings, all from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void forgetSettings() {
        // The empty string is what an unset key reads as, so the next test starts with card layout
        // and light theme.
        ListViewPrefConfig.getInstance(RuntimeEnvironment.getApplication()).saveData("LAYOUT", "");
        ListViewPrefConfig.getInstance(RuntimeEnvironment.getApplication()).saveData("THEME", "");
    }

    private static MainActivity start() throws Exception {
        // Started before the activity, so its first getNav request has somewhere to go; the
        // returned server is not needed here.
        Feeds.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Blocks until the first section's stories are on screen, so every test begins from a
        // loaded list.
        Feeds.rows(main);
        return main;
    }

    @Test
    public void startShowsFirstSectionAndMenuReachesEveryScreen() throws Exception {
        final MainActivity main = start();
        final Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The first section in the server's list supplies both the title and the stories shown.
        assertEquals("Local News", toolbar.getTitle());
        assertEquals("City council approves new bike lanes", Feeds.texts((RecyclerView) main.findViewById(R.id.my_recycler_view), R.id.title).get(0));

        Menu menu = toolbar.getMenu();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            entries.add(menu.getItem(i).getTitle().toString());
        }
        // Sections come first in server order, then the inflated menu's own entries; a change to
        // either order breaks this list.
        assertEquals(Arrays.asList("Local News", "Sports", "Garage Sales", "Most Read", "Search",
                "Card layout", "List layout", "Light theme", "Dark theme", "Notifications"), entries);

        // Index 1 is the second section, whose item id 1 picks navItems.get(1) in
        // onOptionsItemSelected.
        main.onOptionsItemSelected(menu.getItem(1));
        // Waits until the first row's title is the new section's story, not just for any rows,
        // since the previous section's rows were already showing.
        Feeds.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rows = main.findViewById(R.id.my_recycler_view);
                return rows.getChildCount() > 0 && "Tigers win the state title".equals(Feeds.texts(rows, R.id.title).get(0));
            }
        });
        assertEquals("Sports", toolbar.getTitle());

        shadowOf(main).clickMenuItem(R.id.action_most_read);
        // Under Robolectric the start is only recorded as an intent; no screen is launched.
        assertEquals(MostRead.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedQueryOpensSearchResultsWithOnlyMatchingStories() throws Exception {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_search);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's EditText has no id, so it is found by searching the dialog's view tree.
        editText((ViewGroup) dialog.getWindow().getDecorView()).setText("Food bank");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the click has run before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResults.class.getName(), search.getComponent().getClassName());
        assertEquals("Food bank", search.getStringExtra("QUERY"));

        final SearchResults results = Robolectric.buildActivity(SearchResults.class, search).setup().get();
        final RecyclerView rows = Feeds.rows(results);
        // The space in the query is sent as %20 in the searchList parameter.
        assertTrue(Feeds.server().requests.contains("/feed/_app/getSearchList/?searchList=Food%20bank"));
        Feeds.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() >= 2;
            }
        });
        // the story that matched, then the page's ad row; its date can't be read, so it shows as given
        List<String> titles = Feeds.texts(rows, R.id.title);
        // The first row is the matching story and the second an ad row with no title view; once
        // the nulls are removed, no other story is left.
        assertEquals(Arrays.asList("Food bank seeks volunteers", null), titles.subList(0, 2));
        titles.removeAll(Collections.singleton(null));
        assertEquals(Collections.singletonList("Food bank seeks volunteers"), titles);
        assertEquals("yesterday afternoon", Feeds.texts(rows, R.id.pubDate).get(0));
    }

    private static EditText editText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof EditText) {
                return (EditText) group.getChildAt(i);
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                EditText found = editText((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void layoutAndThemeSettingsChangeWhatTheListsShow() throws Exception {
        MainActivity main = start();
        RecyclerView rows = main.findViewById(R.id.my_recycler_view);
        // With no stored layout, rows use the card layout.
        assertEquals(LinearLayout.VERTICAL, storyRowOrientation(rows));

        // Each click saves the setting and recreates, so both settings are stored by the time they
        // are read below.
        shadowOf(main).clickMenuItem(R.id.action_layout_list);
        shadowOf(main).clickMenuItem(R.id.action_theme_dark);
        assertEquals("LAYOUT_LIST", ListViewPrefConfig.getInstance(main).getData("LAYOUT"));
        assertEquals("DarkTheme", ListViewPrefConfig.getInstance(main).getData("THEME"));

        // A fresh MostRead reads the stored settings in its own onCreate, so list rows and the
        // dark theme show there without going through the main screen.
        MostRead mostRead = Robolectric.buildActivity(MostRead.class).setup().get();
        assertEquals(LinearLayout.HORIZONTAL, storyRowOrientation(Feeds.rows(mostRead)));
        TypedValue light = new TypedValue();
        mostRead.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        // isLightTheme resolves to 0 in the dark theme.
        assertFalse(light.data != 0);

        // the story screen is drawn in the dark theme too, its window included
        HomeDetail story = Robolectric.buildActivity(HomeDetail.class, new Intent().putExtra("contentID", "1001")
                .putExtra("linkViewDetail", Feeds.website() + "/feed/_app/getArticle/?contentID=1001")).setup().get();
        assertEquals(0xff303030, ((ColorDrawable) story.getWindow().getDecorView().getBackground()).getColor());
    }

    /** Card rows stack the picture over the text; list rows put it beside the text. */
    private static int storyRowOrientation(RecyclerView rows) {
        ViewGroup card = rows.getChildAt(0).findViewById(R.id.media_card_view);
        // The card view's first child is the row's LinearLayout, and its orientation tells the two
        // layouts apart.
        return ((LinearLayout) card.getChildAt(0)).getOrientation();
    }
}
