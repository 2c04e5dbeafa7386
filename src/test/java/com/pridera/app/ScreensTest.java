/*
 * Opens every screen under Robolectric and checks that each finds its toolbar and, where it has
 * one, its list. It then compares Volley's live network threads before and after, to show that no
 * screen started a request queue of its own. The app's queue is fetched before the baseline count
 * so that its threads are already included. The main screen's list comes from a section fragment
 * swapped in with commitNow.
 */
package com.pridera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.pridera.app.breakingnews.BreakingNews;
import com.pridera.app.garagesales.MapsActivity;
import com.pridera.app.mostread.MostRead;
import com.pridera.app.search.SearchResults;
import com.pridera.app.storylistdetail.HomeDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each screen opens under Robolectric and finds its toolbar and list. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static <T extends Activity> T opens(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist by the
        // time it returns.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertNotNull(activity.findViewById(R.id.toolbar));
        return activity;
    }

    private static void opensList(Class<? extends Activity> screen, Intent intent) {
        // The cast fixes the list id to a RecyclerView; a view of another type under that id would
        // fail here.
        assertNotNull((RecyclerView) opens(screen, intent).findViewById(R.id.my_recycler_view));
    }

    /** Volley's network threads alive now: four for each request queue started. */
    private static int networkThreads() {
        // Counts by thread type across the whole JVM, so queues left alive by earlier tests are
        // counted too; only the difference between two counts means anything.
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher && thread.isAlive()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void everyScreenOpensOnTheAppsOneRequestQueue() {
        // Creating the shared queue before the baseline keeps its threads from showing up later as
        // new ones.
        AppController.getInstance().getRequestQueue();
        int threads = networkThreads();
        MainActivity main = opens(MainActivity.class, null);
        // commitNow runs the transaction at once, so the fragment's list is in the view tree for
        // the next line.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, Feeds.section("1", Feeds.website() + "/none")).commitNow();
        assertNotNull((RecyclerView) main.findViewById(R.id.my_recycler_view));

        opensList(HomeDetail.class, new Intent().putExtra("contentID", "1").putExtra("linkViewDetail", Feeds.website() + "/none"));
        opensList(BreakingNews.class, new Intent().putExtra("contentID", "1"));
        opensList(MostRead.class, null);
        opensList(SearchResults.class, new Intent().putExtra("QUERY", "fair"));
        opensList(MapsActivity.class, new Intent().putExtra("NAVDETAIL", Feeds.website() + "/none"));
        // A screen that started its own queue would add threads and break this equality.
        assertEquals(threads, networkThreads());
    }
}
