/*
 * Shows search results for the query passed in the intent's QUERY extra. onCreate applies the
 * saved theme, builds a one-column list around SearchResultsAdapter and requests the first page of
 * the site's search feed through Volley. Each parsed response is appended to the adapter. Further
 * pages load when the endless-scroll listener fires, using the URL held in a bound row's linkMore
 * text, until that text reads STOP. The swipe-refresh spinner marks a load in progress.
 */
package com.pridera.app.search;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.pridera.app.ListViewPrefConfig;
import com.pridera.app.R;
import com.pridera.app.SimpleXmlRequest;
import com.pridera.app.VolleyErrorHelper;
import com.pridera.app.storylistscreen.pojo.Item;
import com.pridera.app.storylistscreen.pojo.headlineFeed;

import java.util.ArrayList;

public class SearchResults extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {



    SearchResultsAdapter adapter = null;
    /**
     * Passed to the adapter's constructor, which swaps in a fresh list of its own, so loaded items
     * are held by the adapter and not here.
     */
    ArrayList<Item> PostList = new ArrayList<Item>();
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager mStaggeredLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;


    private Toolbar mToolbar;

    private RequestQueue mRequestQueue;
    private FirebaseAnalytics firebaseAnalytics;

    PublisherAdView adView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // setTheme has to run before setContentView so the inflated views pick up the theme; any
        // stored value other than DarkTheme falls back to LightTheme.
        String prefTheme = ListViewPrefConfig.getInstance(this).getData("THEME");
        if (prefTheme.equals("LightTheme")) {
            setTheme(R.style.LightTheme);
        } else if (prefTheme.equals("DarkTheme")) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }

        setContentView(R.layout.search_results);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);


        Intent myIntent = getIntent();
        String query =  myIntent.getStringExtra("QUERY");


        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Search Results");
        setSupportActionBar(mToolbar);




        // The action bar wraps the toolbar just set; the check guards the calls that add the up
        // arrow and the white background.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        recyclerView = findViewById(R.id.my_recycler_view);


        recyclerView.setHasFixedSize(true);


        // One vertical column. The endless-scroll listener below is built from this same manager.
        mStaggeredLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredLayoutManager.setSpanCount(1);

        recyclerView.setLayoutManager(mStaggeredLayoutManager);



        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posted to the view's message queue so the spinner starts after layout; it keeps spinning
        // until the first response or error turns it off.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });


        adapter = new SearchResultsAdapter(this, PostList);

        recyclerView.setAdapter(adapter);


        mRequestQueue = AppController.getInstance().getRequestQueue();


        getDataFeed(query);


        // Fires when scrolling nears the end of the loaded rows; the next page URL is then taken
        // from a bound row's linkMore view, not worked out from this count.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener2(mStaggeredLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                customLoadMoreDataFromApi(totalItemsCount);
            }
        });

    }


    @Override
    public void onRefresh() {




        // A pull-to-refresh triggers no reload: it stops the spinner and disables the gesture, so
        // later pulls do nothing.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);



    }


    // Append the next page of data into the adapter
    public void customLoadMoreDataFromApi(int page) {
        // Example: with 10 items loaded the listener passes 10 and loadMore receives 11.
        loadMore(page+1);
    }



    private void getDataFeed(String query) {


        // Builds the search URL from the website string resource, the feed path and the searchList
        // parameter; Uri.encode escapes the query, so "red car" becomes red%20car.
        String urlFeed = getResources().getString(R.string.website) + "/feed/_app/getSearchList/" + "?searchList=";


        urlFeed = urlFeed + Uri.encode(query);



        SimpleXmlRequest<headlineFeed> req = new SimpleXmlRequest<>(
                Request.Method.GET, urlFeed, headlineFeed.class,
                new Response.Listener<headlineFeed>() {

                    @Override
                    public void onResponse(headlineFeed response) {
                        // Order matters: showFooter adds a slot past the list, addData appends the
                        // page, and addDataLoadMore appends a null entry that counts as a footer
                        // row.
                        adapter.showFooter();
                        adapter.addData(response.getListItems());
                        adapter.addDataLoadMore();
                        swipeRefreshLayout.setRefreshing(false);





                        // findViewById here looks only through rows already attached to the
                        // RecyclerView; if none of them carries linkMore, the null entry is taken
                        // back out so no placeholder remains.
                        TextView link = recyclerView.findViewById(R.id.linkMore);


                        if (link == null) {
                            adapter.removeDataLoadMore();
                            adapter.notifyDataSetChanged();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                swipeRefreshLayout.setRefreshing(false);


                Toast.makeText(SearchResults.this, VolleyErrorHelper.getMessage(error, SearchResults.this), Toast.LENGTH_LONG).show();



            }
        });

        // The request goes to AppController's queue under its tag, so the cancelAll(this) calls
        // in onStop and onDestroy do not reach it.
        AppController.getInstance().addToRequestQueue(req);


        // Runs right after enqueuing, before any response comes back, so the footer slot stays off
        // until onResponse turns it on.
        adapter.hideFooter();
        adapter.notifyDataSetChanged();


    }





    private void loadMore(Integer pageValue) {


        // Finds the first attached row's linkMore view; each story row's copy holds its item's
        // next-page URL or STOP, set when the adapter binds it. If no such row is attached,
        // nothing is requested.
        final TextView link = recyclerView.findViewById(R.id.linkMore);



        if (link != null) {
            // The view's text is used as the request URL just as it stands. "STOP" marks that
            // there is no further page
            String urlFeed = link.getText().toString();
            if (!urlFeed.equals("STOP")) {


                SimpleXmlRequest<headlineFeed> req = new SimpleXmlRequest<>(
                        Request.Method.GET, urlFeed, headlineFeed.class,
                        new Response.Listener<headlineFeed>() {

                            @Override
                            public void onResponse(headlineFeed response) {
                                // The null entry added by addDataLoadMore is removed again a few
                                // lines below, so the net change is the appended page plus the
                                // footer slot from showFooter.
                                adapter.showFooter();
                                adapter.addData(response.getListItems());


                                adapter.addDataLoadMore();

                                swipeRefreshLayout.setRefreshing(false);

                                adapter.removeDataLoadMore();
                                adapter.notifyDataSetChanged();








                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        Toast.makeText(SearchResults.this, VolleyErrorHelper.getMessage(error, SearchResults.this), Toast.LENGTH_LONG).show();


                        swipeRefreshLayout.setRefreshing(false);


                    }
                });

                AppController.getInstance().addToRequestQueue(req);
            } else {
                // With no further page, the footer slot is dropped and the list redrawn without
                // it.
                adapter.hideFooter();
                adapter.notifyDataSetChanged();
            }

        }


    }



    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button and reports the event as
        // handled.
        onBackPressed();
        return true;
    }



    @Override
    public void onStart() {
        super.onStart();



    }



    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();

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
    public void onStop() {
        if (mRequestQueue != null) {
            // This cancels only requests tagged with this activity.
            mRequestQueue.cancelAll(this);
        }
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // Releases the ad view if one exists and cancels again any requests still tagged with this
        // activity.
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(this);

        }
    }



}
