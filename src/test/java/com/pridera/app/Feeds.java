/*
 * Shared helpers for Robolectric tests. server starts the feed server on the port of the website
 * resource, so the app's own requests reach it, and await steps the main looper until a condition
 * holds. rows and texts build on await to read what a list shows, and section builds a
 * HomeFragment with the same argument keys MainActivity uses.
 */
package com.pridera.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridera.app.storylistscreen.HomeFragment;
import com.pridera.stubs.FeedServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helpers: the feed server at the app's website address, and bounded waits on the main looper. */
public final class Feeds {

    public static FeedServer server() {
        try {
            // Only the port is taken from the URL; a website without a port gives -1.
            return FeedServer.start(Uri.parse(website()).getPort());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String website() {
        return RuntimeEnvironment.getApplication().getString(R.string.website);
    }

    /** Runs the main looper, its clock moving on so that frames are drawn, until done holds (ten seconds at most). */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            // Advancing the paused looper's clock by 20 ms runs posted work and frame callbacks;
            // the real sleep gives other threads, such as Volley's, time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // 200 rounds of a 50 ms sleep put the real wait at about ten seconds before the test
        // fails.
        fail("timed out");
    }

    /** A section's HomeFragment, with the arguments MainActivity gives it. */
    public static HomeFragment section(String catID, String navDetail) {
        Bundle args = new Bundle();
        args.putString("CATID", catID);
        args.putString("NAVDETAIL", navDetail);
        args.putString("HEXSTRING", "#C62828");
        HomeFragment section = new HomeFragment();
        section.setArguments(args);
        return section;
    }

    /** Waits until the activity's list shows rows, and returns it. */
    public static RecyclerView rows(final Activity activity) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rows = activity.findViewById(R.id.my_recycler_view);
                return rows != null && rows.getChildCount() > 0;
            }
        });
        return activity.findViewById(R.id.my_recycler_view);
    }

    /** The text of the view with this id in each row shown (null for a row without one). */
    public static List<String> texts(RecyclerView rows, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View view = rows.getChildAt(i).findViewById(id);
            // Null, rather than skipping the row, keeps the indexes aligned with row positions.
            texts.add(view == null ? null : ((TextView) view).getText().toString());
        }
        return texts;
    }
}
