/*
 * Shows one breaking-news story: onCreate reads the "contentID" extra, sets up the toolbar and a
 * non-scrolling RecyclerView backed by BreakingNewsAdapter, and fetches the story as XML through
 * Volley. The response's items are appended to the adapter, and on both success and error the
 * swipe-refresh spinner is stopped and the gesture disabled. The activity also acts as the
 * adapter's ContentIDInterface, handing each row the content ID from the launching intent, or "0"
 * when there are no extras. Navigating up finishes this screen and opens MainActivity.
 */
package com.pridera.app.breakingnews;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pridera.app.AppController;
import com.pridera.app.ContentIDInterface;
import com.pridera.app.MainActivity;
import com.pridera.app.R;
import com.pridera.app.SimpleXmlRequest;
import com.pridera.app.breakingnews.pojo.breaking;
import com.pridera.app.breakingnews.pojo.breakingItem;

import java.util.ArrayList;

public class BreakingNews extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, ContentIDInterface {

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    BreakingNewsAdapter adapter = null;
    private RequestQueue mRequestQueue;
    ArrayList<breakingItem> PostList = new ArrayList<breakingItem>();
    String contentID;
    private FirebaseAnalytics firebaseAnalytics;

    private Toolbar mToolbar;
    private Parcelable recyclerViewState;



    PublisherAdView adView;

    public BreakingNews() {
        AppController.getInstance().getImageLoader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTheme(R.style.LightTheme);
        setContentView(R.layout.breakingnews);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        // Without extras contentID stays null here, while onMethodCallbackContentID falls back to
        // "0" for the rows.
        if (getIntent().getExtras() != null ) {

            contentID = getIntent().getExtras().getString("contentID");

        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Drawable myIcon = getResources().getDrawable(R.drawable.logo);
        ColorFilter filter = new LightingColorFilter(Color.BLACK, Color.BLACK);
        myIcon.setColorFilter(filter);


        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);



        // use a linear layout manager
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        // Posted to the view's message queue so the spinner is switched on after this pass of
        // onCreate; it stays on until the request's listener turns it off.
        this.swipeRefreshLayout.post(new Runnable() {
                                         @Override
                                         public void run() {
                                             swipeRefreshLayout.setRefreshing(true);
                                         }
                                     }
        );


        adapter = new BreakingNewsAdapter(this,PostList,this);
        recyclerView.setAdapter(adapter);


        // This manager replaces the one set just above, and refusing vertical scrolling keeps the
        // list itself from scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        mRequestQueue = AppController.getInstance().getRequestQueue();

        getData(contentID);
        // The layout state is captured right after the request is queued, before any rows exist,
        // and onResponse restores it once the items are added.
        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();


    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation always launches a fresh MainActivity after finishing this one, rather than
        // returning to whatever screen was beneath.
        finish();
        Intent intent = new Intent(getApplicationContext(),MainActivity.class);
        startActivity(intent);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRefresh() {

        // A pull does not fetch again; it only clears the spinner and disables the gesture for the
        // rest of the screen's life.
        this.swipeRefreshLayout.setRefreshing(false);
        this.swipeRefreshLayout.setEnabled(false);
    }


    private void getData(String contentID){

        // The ID is appended as is, so "123" gives the website resource followed by
        // "/feed/_app/getBreakingNews/?contentID=123", and a null ID becomes the text "null".
        String getUrl = getResources().getString(R.string.website) + "/feed/_app/getBreakingNews/?contentID=" + contentID;

        SimpleXmlRequest<breaking> newsfeedRequest = new SimpleXmlRequest<breaking>(com.android.volley.Request.Method.GET,
                getUrl,
                breaking.class, new Response.Listener<breaking>(){

            @Override
            public void onResponse(breaking response) {

                // Items are appended to the adapter's list rather than replacing it, so every
                // successful response adds rows.
                adapter.addData(response.getListItems());
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);

                recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);


            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the rows stay as they were and only a toast with the Volley error
                // message appears.
                Toast.makeText(BreakingNews.this, "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);

            }
        });


        // Queued under AppController's tag, not this activity, so cancelAll in onStop doesn't
        // reach this request.
        AppController.getInstance().addToRequestQueue(newsfeedRequest);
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
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }



    @Override
    public void onStop() {

        if (mRequestQueue != null)
        {
            mRequestQueue.cancelAll(this);
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }

    }

    @Override
    public String  onMethodCallbackContentID() {

        if (getIntent().getExtras() != null ) {

            contentID = getIntent().getExtras().getString("contentID");

        } else
        {
            contentID = "0";
        }

         return contentID;

    }


}
