/*
 * Runs the story screens against the local feed server from Feeds and checks what a reader would
 * see. This covers a section's row kinds and paging, a tap through to the article and its share
 * intent, most read and breaking news, and how a failed feed ends. Volley's answers arrive on
 * other threads, so each step waits with Feeds.await, mostly on an adapter's item count, before
 * asserting. FeedServer logs every path it is asked for, which the paging checks count. Its hold
 * and release let a test keep an answer back while it looks at the spinner.
 */
package com.pridera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridera.app.breakingnews.BreakingNews;
import com.pridera.app.mostread.MostRead;
import com.pridera.app.storylistdetail.HomeDetail;
import com.pridera.app.storylistscreen.HomeFragment;
import com.pridera.stubs.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

/** A section's stories, a story, most read, breaking news and feed errors. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    /**
     * View type numbers the section list reports for photo stories, stories without a photo, and
     * ads.
     */
    private static final int PHOTO = 3, NO_PHOTO = 4, AD = 5;

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds a wait condition that holds once the list's adapter reports exactly count rows; the
     * adapter is fetched again on every poll.
     */
    private static Callable<Boolean> itemCount(final RecyclerView rows, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() == count;
            }
        };
    }

    @Test
    public void sectionShowsRowKindsPagesOnScrollStopsAtLastPageAndReloadsOnPull() throws Exception {
        FeedServer server = Feeds.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView rows = Feeds.rows(main);
        RecyclerView.Adapter<?> adapter = rows.getAdapter();
        // Counting this path in the request log shows how many times page 2 was asked for.
        String page2 = "/feed/_app/getHeadlines/?catID=10&page=2";

        // page 1: five stories, then an ad, then the progress footer
        assertEquals(7, adapter.getItemCount());
        assertEquals(Arrays.asList(PHOTO, NO_PHOTO, PHOTO, NO_PHOTO, PHOTO, AD), Arrays.asList(adapter.getItemViewType(0),
                adapter.getItemViewType(1), adapter.getItemViewType(2), adapter.getItemViewType(3), adapter.getItemViewType(4),
                adapter.getItemViewType(5)));
        // Nothing asks for page 2 until the list is scrolled.
        assertFalse(server.requests.contains(page2));

        // Scrolling to the last row, the footer, brings in page 2: the count goes from 7 to 10,
        // and page 2 is requested exactly once.
        rows.scrollToPosition(adapter.getItemCount() - 1);
        Feeds.await(itemCount(rows, 10));
        assertEquals(1, Collections.frequency(server.requests, page2));

        // page 2 is the last: its stories carry no linkMore, so the footer goes and nothing more is asked
        rows.scrollToPosition(adapter.getItemCount() - 1);
        // The footer goes, leaving 9 rows, and page 3 is never requested.
        Feeds.await(itemCount(rows, 9));
        assertFalse(server.requests.contains("/feed/_app/getHeadlines/?catID=10&page=3"));

        // Counted before the pull, so the refresh can be shown to fetch page 1 exactly once more;
        // the list drops back to page 1's 7 rows.
        int firstPageLoads = Collections.frequency(server.requests, "/feed/_app/getHeadlines/?catID=10");
        ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)).onRefresh();
        Feeds.await(itemCount(rows, 7));
        assertEquals(firstPageLoads + 1, Collections.frequency(server.requests, "/feed/_app/getHeadlines/?catID=10"));
    }

    @Test
    public void rowTapOpensStoryWithArticleAndShare() throws Exception {
        Feeds.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the first row starts HomeDetail, with the story's fields in the extras the
        // detail screen reads.
        Feeds.rows(main).getChildAt(0).performClick();

        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("contentID"));
        assertEquals("City council approves new bike lanes", detail.getStringExtra("headline"));
        assertEquals("Mon, 14 Dec 2026 08:30:00 -0500", detail.getStringExtra("pubDate"));
        assertEquals(Feeds.website() + "/img/1001-lg.png", detail.getStringExtra("imgLg"));
        assertEquals(Feeds.website() + "/feed/_app/getArticle/?contentID=1001", detail.getStringExtra("linkViewDetail"));
        assertEquals(Feeds.website() + "/news/1001/", detail.getStringExtra("link"));

        // Built from the captured intent, so the detail screen loads its article from
        // linkViewDetail the way the app does.
        HomeDetail story = Robolectric.buildActivity(HomeDetail.class, detail).setup().get();
        View article = Feeds.rows(story).getChildAt(0);
        assertEquals("City council approves new bike lanes", text(article, R.id.headline));
        assertEquals("Construction starts in April", text(article, R.id.subHeadline));
        assertEquals("By Dana Reyes", text(article, R.id.byLine));
        assertEquals("Riders on Main Street during the evening rush.", text(article, R.id.photoCutLine));
        // The body is split between body1 and body2, so the checks look at where each part starts
        // and ends rather than at every paragraph.
        assertTrue(text(article, R.id.body1).startsWith("The council voted 6-1"));
        assertTrue(text(article, R.id.body1).endsWith("Work is planned to start in April and end before school starts."));
        assertTrue(text(article, R.id.body2).startsWith("Business owners asked for loading zones"));
        assertTrue(text(article, R.id.body2).endsWith("The city will hold a public meeting on the design in January."));

        // The started intent carries the ACTION_SEND intent inside EXTRA_INTENT, which is where
        // the subject and link are read from.
        story.findViewById(R.id.fab).performClick();
        Intent share = shadowOf(story).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("City council approves new bike lanes", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Feeds.website() + "/news/1001/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mostReadListsInReadOrderPagesAndOpensStory() throws Exception {
        FeedServer server = Feeds.server();
        MostRead mostRead = Robolectric.buildActivity(MostRead.class).setup().get();
        RecyclerView rows = Feeds.rows(mostRead);
        // The first two titles appear in the order the feed gives them.
        assertEquals(Arrays.asList("Winter storm closes schools", "Tigers win the state title"),
                Feeds.texts(rows, R.id.title).subList(0, 2));

        // Scrolling to the end asks for page 2 of most read.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Feeds.await(itemCount(rows, 11));
        assertTrue(server.requests.contains("/feed/_app/getMostRead/?page=2"));

        // After scrolling back, the wait lets the first row show its title again before it is
        // tapped; that row is story 1003.
        rows.scrollToPosition(0);
        Feeds.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Winter storm closes schools".equals(Feeds.texts(rows, R.id.title).get(0));
            }
        });
        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(mostRead).getNextStartedActivity();
        assertEquals(HomeDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getStringExtra("contentID"));
    }

    @Test
    public void breakingNewsShowsItsItemAndUpGoesHome() throws Exception {
        Feeds.server();
        // Opened with only a contentID extra, the same way the push intent opens it.
        BreakingNews breaking = Robolectric.buildActivity(BreakingNews.class, new Intent().putExtra("contentID", "5001")).setup().get();
        View item = Feeds.rows(breaking).getChildAt(0);
        assertEquals("Water main break closes Main Street", text(item, R.id.title));
        assertEquals("5001", text(item, R.id.contentID));
        assertEquals("By the newsroom", text(item, R.id.byLine));
        assertTrue(text(item, R.id.body1).contains("Crews expect repairs to take most of the day."));
        // body2 holds a single paragraph here, so it is compared whole.
        assertEquals("Some homes may see low water pressure.", text(item, R.id.body2));

        // Up both finishes this screen and starts MainActivity.
        breaking.onSupportNavigateUp();
        assertTrue(breaking.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(breaking).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownOrUnreadableFeedShowsToastAndStopsSpinner() throws Exception {
        FeedServer server = Feeds.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Feeds.rows(main);
        // The server does not know category 99, so it answers with a 404.
        HomeFragment unknown = Feeds.section("99", Feeds.website() + "/feed/_app/getHeadlines/?catID=99");
        try {
            // hold keeps the answer back so the spinner can be seen turning first; the finally
            // block releases it, so a failed assertion does not leave the server holding.
            server.hold();
            main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, unknown).commitNow();
            assertSpinnerStopsWithToast(server, unknown.getView(), "The news site answered with error 404.");

            // a picture where the article's XML should be; here the code's toast is "Error:" and Volley's message
            server.hold();
            // The article URL points at an image, so the request gets back a body that is not
            // article XML.
            HomeDetail story = Robolectric.buildActivity(HomeDetail.class, new Intent()
                    .putExtra("contentID", "1001").putExtra("linkViewDetail", Feeds.website() + "/img/1001-md.png")).setup().get();
            assertSpinnerStopsWithToast(server, story.getWindow().getDecorView(), "Error:");
        } finally {
            server.release();
        }
    }

    /** The spinner turns while the server holds its answer, and stops once the error toast shows. */
    private static void assertSpinnerStopsWithToast(FeedServer server, View screen, String message) throws Exception {
        // Waits for the refresh to start, clears earlier toasts so the one checked belongs to this
        // error, then lets the answer through.
        final SwipeRefreshLayout spinner = screen.findViewById(R.id.swipe_refresh_layout);
        Feeds.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return spinner.isRefreshing();
            }
        });
        ShadowToast.reset();
        server.release();
        assertToast(message);
        assertFalse(spinner.isRefreshing());
    }

    /**
     * Waits for any toast and compares by prefix, because some messages carry more text after the
     * fixed part; on failure, the actual text is shown.
     */
    private static void assertToast(String message) throws Exception {
        Feeds.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(message));
    }
}
