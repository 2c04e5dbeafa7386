/*
 * Shows a single-column, endlessly scrolling list of most-read stories fetched as XML over Volley.
 * onCreate applies the saved theme and sets up the toolbar, list, pull-to-refresh and click
 * handling, then calls getDataFeed for the first page. Scrolling near the end calls
 * customLoadMoreDataFromApi, which loads the URL that MostReadAdapter wrote into a row's hidden
 * linkMore view. PostList is the same list the adapter holds, so items appended by adapter.addData
 * are what onItemClicked reads by position, and onRefresh clearing it empties the screen. Tapping
 * a row opens HomeDetail with that item's fields as extras.
 */
package com.pridera.app.mostread;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pridera.app.AppController;
import com.pridera.app.EndlessRecyclerViewScrollListener2;
import com.pridera.app.ItemClickSupport;
import com.pridera.app.ListViewPrefConfig;
import com.pridera.app.R;
import com.pridera.app.SimpleXmlRequest;
import com.pridera.app.VolleyErrorHelper;
import com.pridera.app.storylistdetail.HomeDetail;
import com.pridera.app.storylistscreen.pojo.Item;
import com.pridera.app.storylistscreen.pojo.headlineFeed;

import java.util.ArrayList;

public class MostRead extends AppCompatActivity  implements SwipeRefreshLayout.OnRefreshListener {

    PublisherAdView adView;

    MostReadAdapter adapter = null;
    private RecyclerView recyclerView;
    private RequestQueue mRequestQueue;
    ArrayList<Item> PostList = new ArrayList<Item>();
    private StaggeredGridLayoutManager mStaggeredLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Toolbar mToolbar;
    private FirebaseAnalytics firebaseAnalytics;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView inflates the views; any stored value other
        // than DarkTheme ends up as LightTheme.
        String themePref = ListViewPrefConfig.getInstance(MostRead.this).getData("THEME");
        if(themePref.equals("LightTheme")) {
            this.setTheme(R.style.LightTheme);
        } else if(themePref.equals("DarkTheme")) {
            this.setTheme(R.style.DarkTheme);
        } else {
            this.setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.most_read);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Most Read");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        // One span in vertical orientation makes the staggered grid a plain single-column list;
        // the same layout manager is handed to the endless scroll listener, which watches its
        // positions.
        mStaggeredLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredLayoutManager.setSpanCount(1);
        recyclerView.setLayoutManager(mStaggeredLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted rather than called directly so the spinner is turned on after the view has been
        // laid out; the listeners in getDataFeed and loadMore turn it off again.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        adapter = new MostReadAdapter(MostRead.this, PostList);
        recyclerView.setAdapter(adapter);
        // Kept only so onStop and onDestroy can cancel requests tagged with this activity.
        mRequestQueue = AppController.getInstance().getRequestQueue();
        getDataFeed();

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener2(mStaggeredLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The listener's totalItemsCount becomes the offset, so with 20 rows loaded,
                // loadMore receives 21.
                customLoadMoreDataFromApi(totalItemsCount);
            }
        });

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Intent detailIntent = new Intent(MostRead.this, HomeDetail.class);
                // position is the adapter position and indexes PostList directly, because the
                // adapter shows that list with no extra rows.
                String contentID = PostList.get(position).getContentID();
                String headline = PostList.get(position).getTitle();
                String imgLg = PostList.get(position).getImgLg();
                String pubDate = PostList.get(position).getPubDate();
                String linkViewDetail = PostList.get(position).getLinkViewDetail();
                String link = PostList.get(position).getLink();
                detailIntent.putExtra("contentID",contentID);
                detailIntent.putExtra("headline",headline);
                detailIntent.putExtra("imgLg",imgLg);
                detailIntent.putExtra("pubDate",pubDate);
                detailIntent.putExtra("linkViewDetail",linkViewDetail);
                detailIntent.putExtra("link",link);
                startActivity(detailIntent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Hides the spinner at once and empties the shared list. It then marks the cache entry
        // stored under AppController.TAG as fully expired, so the next fetch is not served as
        // fresh from cache, and fetches the first page again.
        swipeRefreshLayout.setRefreshing(false);
        PostList.clear();
        AppController.getInstance().getRequestQueue().getCache().invalidate(AppController.TAG, true);
        adapter.notifyDataSetChanged();
        getDataFeed();
    }

    public void customLoadMoreDataFromApi(int offset) {
        loadMore(offset+1);
    }

    private void getDataFeed(){
        // The first page always comes from the fixed getMostRead path under the site base URL held
        // in resources; later pages use the link carried in the feed.
        String getPageUrl = getResources().getString(R.string.website) + "/feed/_app/getMostRead/";
        SimpleXmlRequest simpleXmlRequest = new SimpleXmlRequest<headlineFeed>(Request.Method.GET,
                getPageUrl, headlineFeed.class,
                new Response.Listener<headlineFeed>() {
                    @Override
                    public void onResponse(headlineFeed response) {
                        // Rows are appended, not replaced, so onRefresh clears PostList first to
                        // avoid duplicates. Swipe is disabled after a successful load, so
                        // pull-to-refresh stays available only until the first page arrives.
                        adapter.addData(response.getListItems());
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the swipe gesture stays enabled, so the user can pull down to
                        // try again.
                        swipeRefreshLayout.setRefreshing(false);
                        String errorMsg = VolleyErrorHelper.getMessage(error, MostRead.this);
                        Toast.makeText(MostRead.this, errorMsg, Toast.LENGTH_LONG).show();
                    }
                }
        );
        // Queued on the shared AppController queue under its tag, so the cancelAll(this) calls in
        // onStop and onDestroy don't reach it.
        AppController.getInstance().addToRequestQueue(simpleXmlRequest);
    }

    private void loadMore(final Integer pageNum) {
        // The next page URL is carried in the hidden linkMore view; "STOP" marks the last page
        String findLinkUrl = ((TextView) recyclerView.findViewById(R.id.linkMore)).getText().toString();
        // recyclerView.findViewById returns the first match in its child hierarchy, so the link is
        // read from the earliest attached row that has a linkMore view. The adapter writes STOP
        // there when an item has no next-page link, and then no request is sent.
        if (findLinkUrl.equals("STOP")){}
        else {
                SimpleXmlRequest simpleXmlRequest = new SimpleXmlRequest<headlineFeed>(Request.Method.GET,
                        findLinkUrl, headlineFeed.class,
                        new Response.Listener<headlineFeed>() {
                            @Override
                            public void onResponse(headlineFeed response) {
                                // Handled like the first page: new items go after the existing
                                // ones.
                                adapter.addData(response.getListItems());
                                adapter.notifyDataSetChanged();
                                swipeRefreshLayout.setRefreshing(false);
                                swipeRefreshLayout.setEnabled(false);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                String errorMsg = VolleyErrorHelper.getMessage(error, MostRead.this);
                                Toast.makeText(MostRead.this, errorMsg, Toast.LENGTH_LONG).show();
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                );
                AppController.getInstance().addToRequestQueue(simpleXmlRequest);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's Up arrow acts as Back, and returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }


    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad view is resumed and paused along with the activity only when one has been set.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onStop (){
        // Cancels the requests tagged with this activity before the screen stops.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Destroys the ad view and cancels this activity's tagged requests once the screen is gone
        // for good.
        if (adView != null) {
            adView.destroy();
        }
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(this);
        }
    }

}
