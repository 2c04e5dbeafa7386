/*
 * Checks the small rules the screens rest on, each against the production class directly rather
 * than through a running screen. These cover FixDate's parsing and formatting, how article and
 * breaking items split their body, which row kind each adapter gives an item, and how story lists
 * place their footer and report inserts. They also cover how rows bind with optional elements
 * missing, SimpleXmlRequest's parse error, VolleyErrorHelper's message for each kind of error, and
 * when EndlessRecyclerViewScrollListener2 asks for another page. Feed items come from XML strings
 * run through the parse helper, which uses the same parse step the app's requests use, and
 * adapters are built on a bare Robolectric Activity.
 */
package com.pridera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pridera.app.breakingnews.BreakingNewsAdapter;
import com.pridera.app.breakingnews.pojo.breaking;
import com.pridera.app.breakingnews.pojo.breakingItem;
import com.pridera.app.mostread.MostReadAdapter;
import com.pridera.app.search.SearchResultsAdapter;
import com.pridera.app.storylistdetail.HomeDetailAdapter2;
import com.pridera.app.storylistdetail.pojo.article;
import com.pridera.app.storylistdetail.pojo.articleItem;
import com.pridera.app.storylistscreen.HomeAdapter;
import com.pridera.app.storylistscreen.pojo.Item;
import com.pridera.app.storylistscreen.pojo.headlineFeed;
import com.pridera.app.utils.FixDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void fixDateReadsRfc822AndGivesNullForTheRest() {
        // The expected value is the epoch milliseconds of that instant; the offset written in the
        // string fixes it whatever the default time zone is.
        assertEquals(1797255000000L, FixDate.parseRfc822DateString("Mon, 14 Dec 2026 08:30:00 -0500").getTime());
        // Text that is not RFC 822, and null, both give null rather than throwing.
        assertNull(FixDate.parseRfc822DateString("yesterday afternoon"));
        assertNull(FixDate.parseRfc822DateString(null));
        // stringDate formats in the default zone, so the zone is pinned to one whose offset
        // matches the string and is put back in finally, leaving other tests unaffected.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            assertEquals("December 14, 2026 8:30 AM", FixDate.stringDate(FixDate.parseRfc822DateString("Mon, 14 Dec 2026 08:30:00 -0500")));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertNull(FixDate.stringDate(null));
    }

    @Test
    public void bodySplitsAfterTheThirdParagraph() {
        // articleItem joins its body into single strings, with each paragraph followed by a blank
        // line. getBody1 gets the first three paragraphs and getBody2 the rest; with exactly three
        // paragraphs, getBody2 is an empty string.
        articleItem article = new articleItem();
        article.body = new ArrayList<>(Arrays.asList("one", "two", "three"));
        assertEquals(Collections.singletonList("one\n\ntwo\n\nthree\n\n"), article.getBody1());
        assertEquals(Collections.singletonList(""), article.getBody2());
        article.body = new ArrayList<>(Arrays.asList("one", "two", "three", "four", "five"));
        assertEquals(Collections.singletonList("one\n\ntwo\n\nthree\n\n"), article.getBody1());
        assertEquals(Collections.singletonList("four\n\nfive\n\n"), article.getBody2());

        // breakingItem keeps paragraphs as separate list elements instead. getBody1 gets up to
        // three and getBody2 the rest; with two paragraphs, both go in getBody1 and getBody2 is an
        // empty list.
        breakingItem breaking = new breakingItem();
        breaking.body = new ArrayList<>(Arrays.asList("one", "two"));
        assertEquals(Arrays.asList("one", "two"), breaking.getBody1());
        assertEquals(Collections.emptyList(), breaking.getBody2());
        breaking.body = new ArrayList<>(Arrays.asList("one", "two", "three", "four", "five"));
        assertEquals(Arrays.asList("one", "two", "three"), breaking.getBody1());
        assertEquals(Arrays.asList("four", "five"), breaking.getBody2());
    }

    /**
     * Puts a 200 response with the given body through SimpleXmlRequest's own parse step, so a test
     * gets the result or error a real request would deliver without queueing anything.
     */
    private static <T> Response<T> parse(Class<T> clazz, String body) {
        NetworkResponse response = new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8), false, 0, Collections.<Header>emptyList());
        return new SimpleXmlRequest<>(0, Feeds.website(), clazz, null, null).parseNetworkResponse(response);
    }

    @Test
    public void rowKindIsAdWithoutTitleDescriptionAndDateElsePhotoByImgLg() {
        // Four items: a photo story with title and imgLg, a description with only imgMd, an item
        // with only a date, and one with none of title, description or pubDate.
        Response<headlineFeed> page = parse(headlineFeed.class, "<channel>"
                + "<item><title>photo</title><imgLg>a.png</imgLg></item>"
                + "<item><description>no photo</description><imgMd>a.png</imgMd></item>"
                + "<item><pubDate>Mon, 14 Dec 2026 08:30:00 -0500</pubDate></item>"
                + "<item><adSize>BANNER</adSize><adUnitID>/1/x</adUnitID><adTarget>t</adTarget></item></channel>");
        ArrayList<Item> items = page.result.getListItems();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        // MostReadAdapter uses 0 for photo, 2 for no photo and 1 for ad. The imgMd item and the
        // date-only item are both no-photo rows, so imgMd alone does not make a photo row, and
        // only the item with no title, description or date is an ad.
        MostReadAdapter mostRead = new MostReadAdapter(activity, new ArrayList<Item>());
        mostRead.addData(items);
        assertEquals(Arrays.asList(0, 2, 2, 1), Arrays.asList(mostRead.getItemViewType(0), mostRead.getItemViewType(1),
                mostRead.getItemViewType(2), mostRead.getItemViewType(3)));

        // SearchResultsAdapter numbers the same kinds 3, 4 and 5, and after showFooter a fifth row
        // of kind 2 is the footer.
        SearchResultsAdapter search = new SearchResultsAdapter(activity, new ArrayList<Item>());
        search.addData(items);
        search.showFooter();
        assertEquals(Arrays.asList(3, 4, 4, 5, 2), Arrays.asList(search.getItemViewType(0), search.getItemViewType(1),
                search.getItemViewType(2), search.getItemViewType(3), search.getItemViewType(4)));
    }

    /**
     * Lists the view type of every position, footer included, so a whole adapter can be compared
     * in one assertion.
     */
    private static List<Integer> types(RecyclerView.Adapter<?> adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    @Test
    public void storyListsTakeTheLoadMorePlaceholderAsFooterAndNotifyWhereAPageWasAdded() {
        // Two stories: a, with imgLg, becomes a photo row, and b, without it, a no-photo row.
        ArrayList<Item> items = parse(headlineFeed.class, "<channel><item><title>a</title><imgLg>a.png</imgLg></item>"
                + "<item><title>b</title></item></channel>").result.getListItems();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final List<String> inserted = new ArrayList<>();
        // Records each insert notice as start+count, to show where addData says the new rows went.
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        };
        HomeAdapter home = new HomeAdapter(activity, new ArrayList<Item>(), null);
        home.registerAdapterDataObserver(observer);
        // With the footer shown first, addData reports two rows inserted at position 0, ahead of
        // the footer rather than after it.
        home.showFooter();
        home.addData(items);
        assertEquals(Collections.singletonList("0+2"), inserted);
        // addDataLoadMore adds a second kind-2 row after the footer. hideFooter then leaves
        // exactly one kind-2 row, so the footer and the placeholder do not both stay.
        home.addDataLoadMore();
        assertEquals(Arrays.asList(3, 4, 2, 2), types(home));
        home.hideFooter();
        assertEquals(Arrays.asList(3, 4, 2), types(home));

        // SearchResultsAdapter must follow the same rule; the shared observer's record is cleared
        // first, so only this adapter's insert is checked.
        SearchResultsAdapter search = new SearchResultsAdapter(activity, new ArrayList<Item>());
        search.registerAdapterDataObserver(observer);
        search.showFooter();
        inserted.clear();
        search.addData(items);
        assertEquals(Collections.singletonList("0+2"), inserted);
        search.addDataLoadMore();
        search.hideFooter();
        assertEquals(Arrays.asList(3, 4, 2), types(search));
    }

    /** Article and breaking items without byline, body or ad size still bind, and a row bound again holds one ad. */
    @Test
    public void storyAndBreakingRowsBindWithoutOptionalElementsAndHoldOneAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // A plain FrameLayout serves as parent, so rows can be created and bound outside any
        // RecyclerView.
        FrameLayout parent = new FrameLayout(activity);
        // An article item with only an ad unit, so it has no byline, no body and no ad size.
        HomeDetailAdapter2 story = new HomeDetailAdapter2(activity, parse(article.class,
                "<article><articleItem><adUnitID>/1/x</adUnitID></articleItem></article>").result.getListItems());
        HomeDetailAdapter2.ViewHolder storyRow = story.onCreateViewHolder(parent, 0);
        // Binding the same holder twice is what a recycled row goes through; the ad layout must
        // still hold one child afterwards.
        story.onBindViewHolder(storyRow, 0);
        story.onBindViewHolder(storyRow, 0);
        assertEquals(View.GONE, storyRow.byLine.getVisibility());
        // The missing body shows as empty text, and the missing byline hides its view.
        assertEquals("", storyRow.body1.getText().toString());
        assertEquals(1, ((ViewGroup) storyRow.itemView.findViewById(R.id.adLayout)).getChildCount());

        // Three body strings, the last of them empty, which body1 shows joined with ", ".
        BreakingNewsAdapter breaking = new BreakingNewsAdapter(activity, parse(breaking.class, "<breaking><breakingItem>"
                + "<title>Flood</title><body><string>one</string><string>two</string><string></string></body><adUnitID>/1/x</adUnitID>"
                + "</breakingItem></breaking>").result.getListItems(), () -> "5001");
        BreakingNewsAdapter.ViewHolder breakingRow = breaking.onCreateViewHolder(parent, 0);
        breaking.onBindViewHolder(breakingRow, 0);
        breaking.onBindViewHolder(breakingRow, 0);
        assertEquals(View.GONE, breakingRow.byLine.getVisibility());
        assertEquals("one, two, ", breakingRow.body1.getText().toString());
        assertEquals(1, ((ViewGroup) breakingRow.itemView.findViewById(R.id.adLayout)).getChildCount());
    }

    @Test
    public void xmlRequestGivesParseErrorForABodyThatDoesNotParse() {
        // A well-formed channel parses to its one item, while text that is not XML comes back as a
        // ParseError in the response instead of being thrown.
        assertEquals(1, parse(headlineFeed.class, "<channel><item><title>a</title></item></channel>").result.getListItems().size());
        assertTrue(parse(headlineFeed.class, "not a feed").error instanceof ParseError);
    }

    @Test
    public void errorMessagePerKindOfVolleyError() {
        Context context = RuntimeEnvironment.getApplication();
        // Error responses with empty bodies; the expected messages carry only their status codes,
        // 503 and 401.
        NetworkResponse unavailable = new NetworkResponse(503, new byte[0], false, 0, Collections.<Header>emptyList());
        NetworkResponse refused = new NetworkResponse(401, new byte[0], false, 0, Collections.<Header>emptyList());
        // Each Volley error subclass gets its own wording; AuthFailureError reads like a server
        // error with its code, and a plain VolleyError falls to the general message.
        assertEquals("The news site took too long to answer. Please try again.", VolleyErrorHelper.getMessage(new TimeoutError(), context));
        assertEquals("No connection to the news site.", VolleyErrorHelper.getMessage(new NoConnectionError(), context));
        assertEquals("The news site answered with error 503.", VolleyErrorHelper.getMessage(new ServerError(unavailable), context));
        assertEquals("The news site answered with error 401.", VolleyErrorHelper.getMessage(new AuthFailureError(refused), context));
        assertEquals("The news feed could not be read.", VolleyErrorHelper.getMessage(new ParseError(new Exception()), context));
        assertEquals("Something went wrong. Please try again.", VolleyErrorHelper.getMessage(new VolleyError(), context));
    }

    /** A layout manager whose item count and last visible row the test sets. */
    private static final class Rows extends StaggeredGridLayoutManager {
        /**
         * count is what getItemCount reports, and last is the single position reported as the last
         * visible one.
         */
        int count;
        int last;

        Rows() {
            // One span, so each scroll has one last visible position.
            super(1, VERTICAL);
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public int[] findLastVisibleItemPositions(int[] into) {
            // Returns a fresh one-element array and ignores the one passed in.
            return new int[]{last};
        }
    }

    @Test
    public void endlessScrollAsksOncePerNewPageAndStartsOverAfterAReload() {
        final Rows rows = new Rows();
        final List<String> asked = new ArrayList<>();
        EndlessRecyclerViewScrollListener2 listener = new EndlessRecyclerViewScrollListener2(rows) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                asked.add(page + ":" + totalItemsCount);
            }
        };
        // Each pair is an item count and a last visible position, fed through the fake manager
        // with a downward scroll of 10. Only three asks result: page 1 at 6 rows, page 2 at 10
        // rows, and page 1 at 6 rows again after the count has dropped to 0. Repeated scrolls at
        // an unchanged count never ask twice, and an empty list starts the paging over.
        int[][] scrolls = {{6, 1}, {6, 5}, {6, 5}, {10, 5}, {10, 9}, {10, 9}, {0, -1}, {6, 5}};
        for (int[] scroll : scrolls) {
            rows.count = scroll[0];
            rows.last = scroll[1];
            // The RecyclerView argument is null; this works here, so this path reads only the
            // layout manager the listener was built with.
            listener.onScrolled(null, 0, 10);
        }
        assertEquals(Arrays.asList("1:6", "2:10", "1:6"), asked);
    }
}
