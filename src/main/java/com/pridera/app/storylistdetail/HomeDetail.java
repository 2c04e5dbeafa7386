/*
 * Shows one article. onCreate copies the intent extras into static fields, builds a RecyclerView
 * backed by HomeDetailAdapter2 and PostList, and calls getData on the linkViewDetail URL. getData
 * queues a SimpleXmlRequest that parses the response into an article, and its items are appended
 * through the adapter. Each row takes headline, contentID, pubDate and imgLg from the static
 * fields and the rest from its own item. The swipe-refresh spinner only marks the first load: it
 * is turned on at start, and both request listeners, like onRefresh, switch it off and disable the
 * gesture. The floating button shares the headline and link as plain text.
 */
package com.pridera.app.storylistdetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pridera.app.AppController;
import com.pridera.app.ListViewPrefConfig;
import com.pridera.app.R;
import com.pridera.app.SimpleXmlRequest;
import com.pridera.app.storylistdetail.pojo.article;
import com.pridera.app.storylistdetail.pojo.articleItem;

import java.util.ArrayList;

public class HomeDetail extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    HomeDetailAdapter2 adapter;
    /**
     * The same list object is the adapter's dataset. addData appends to it, so it grows with each
     * response and is never cleared here.
     */
    ArrayList<articleItem> PostList=new ArrayList<articleItem>();
    private RecyclerView recyclerView;
    /**
     * Captured in onCreate right after the empty adapter is set, so it holds the layout position
     * from before any rows existed; onResponse restores it.
     */
    private Parcelable recyclerViewState;

    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    FloatingActionButton fab;

    private RequestQueue mRequestQueue;
    /**
     * These static fields are read by HomeDetailAdapter2 on every bind, so they are shared by all
     * instances and the values from the last onCreate win.
     */
    public static String contentID=null;
    public static String headline=null;
    public static String pubDate=null;
    public static String imgLg = null;
    public static String linkViewDetail = null;
    public static String link = null;
    private Toolbar mToolbar = null;
    PublisherAdView adView;


    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any stored value other than "DarkTheme", including "LightTheme", gives LightTheme. The
        // theme is set before setContentView so the inflated views use it.
        String theme = ListViewPrefConfig.getInstance(this).getData("THEME");
        if (theme.equals("LightTheme")) {
            setTheme(R.style.LightTheme);
        } else if (theme.equals("DarkTheme")) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.xmlparsestorylistdetailnew);

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        Intent i=getIntent();
        contentID =i.getStringExtra("contentID");
        headline =i.getStringExtra("headline");
        imgLg =i.getStringExtra("imgLg");
        pubDate =i.getStringExtra("pubDate");
        linkViewDetail =i.getStringExtra("linkViewDetail");
        link =i.getStringExtra("link");

        // When contentID is absent, every field is blanked and imgLg stays null, so the adapter
        // hides the image. linkViewDetail becomes the empty string that getData uses as its URL.
        // When contentID is present, any other missing extra stays null.
        if(contentID ==null){
            contentID ="";
            headline ="";
            imgLg =null;
            pubDate ="";
            linkViewDetail ="";
            link ="";
        }




        // Toolbar
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        //back button
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // The subject is the headline and the body is the link; both are empty strings
                // when contentID was missing.
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, headline );
                sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, "Share To:"));
            }
        });

        //volley section
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        //Swipe Refresh Layout
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so the spinner is switched on after the layout pass rather than during onCreate.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);

            }
        });

        // Must be set before getData, since the response listener calls adapter.addData.
        adapter = new HomeDetailAdapter2(this,PostList);
        recyclerView.setAdapter(adapter);
        // The app's one RequestQueue.
        mRequestQueue = AppController.getInstance().getRequestQueue();
        getData(linkViewDetail);

        // Save state

        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();


    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as back and finishes this screen.
        onBackPressed();
        return true;
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }




    @Override
    public void onRefresh() {
        // A pull does not reload. It hides the spinner and disables the gesture, leaving the same
        // end state as the request listeners.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
    }






    /**
     * Success and failure both end by clearing and disabling the spinner; only success changes the
     * list.
     */
    private void getData(String url) {

        // The request goes on the application-wide AppController queue under its tag, so the
        // cancelAll(this) calls don't reach it.
        SimpleXmlRequest postRequest = new SimpleXmlRequest<article>(Request.Method.GET, url, article.class,
                new Response.Listener<article>() {
                    @Override
                    public void onResponse(article response) {
                        // addData notifies from the old size: with 0 rows and 3 new items it calls
                        // notifyItemRangeInserted(0, 3).
                        adapter.addData(response.getListItems());
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(false);
                        // Reapplies the state saved in onCreate, returning the list to the
                        // position it had while empty.
                        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                    }
                },

                new Response.ErrorListener() {



                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // String concatenation turns a null message into the text "Error:null".
                        Toast.makeText(HomeDetail.this,"Error:" + volleyError.getMessage(),Toast.LENGTH_LONG).show();
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(false);
                    }
                }

        );

        // Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(postRequest);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mRequestQueue != null) {
            // Requests tagged with this activity are cancelled here and again in onDestroy.
            mRequestQueue.cancelAll(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(this);
        }
    }



}
