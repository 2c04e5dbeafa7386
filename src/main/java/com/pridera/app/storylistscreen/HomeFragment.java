package com.pridera.app.storylistscreen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pridera.app.AppController;
import com.pridera.app.EndlessRecyclerViewScrollListener2;
import com.pridera.app.HexStringInterface;
import com.pridera.app.ListViewPrefConfig;
import com.pridera.app.R;
import com.pridera.app.SimpleXmlRequest;
import com.pridera.app.VolleyErrorHelper;
import com.pridera.app.storylistscreen.pojo.Item;
import com.pridera.app.storylistscreen.pojo.headlineFeed;

import java.util.ArrayList;

/**
 * Shows one category's headline feed in a single-column RecyclerView through HomeAdapter, with
 * swipe-to-refresh and paging. The first page comes from the NAVDETAIL URL argument. Each later
 * page comes from the linkMore text of a bound story row, and STOP ends paging. Requests go
 * through the app's shared Volley queue tagged with this fragment, which onDetach cancels. The
 * fragment also answers the adapter's colour callback with its HEXSTRING argument.
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,HexStringInterface {

    FirebaseAnalytics firebaseAnalytics;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RequestQueue mRequestQueue;
    HomeAdapter adapter = null;
    StaggeredGridLayoutManager mStaggeredLayoutManager;

    /**
     * Passed to the adapter, which keeps its own list instead; refresh clears both.
     */
    ArrayList<Item> PostList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Feed URL, also used as the cache key that refresh invalidates.
     */
    String navDetail;
    String hexString;
    public FragmentActivity fa;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // fa is set inside this call and used afterwards for the theme, the adapter and toasts.
        firebaseAnalytics = FirebaseAnalytics.getInstance(fa = getActivity());
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        // Any theme value other than DarkTheme gives LightTheme.
        String theme = ListViewPrefConfig.getInstance(fa).getData("THEME");
        if(theme.equals("LightTheme"))
        {
            fa.setTheme(R.style.LightTheme);
        }
        else if(theme.equals("DarkTheme"))
        {
            fa.setTheme(R.style.DarkTheme);
        }else {
            fa.setTheme(R.style.LightTheme);
        }

        // getArguments() must be non-null here, or this line throws NullPointerException.
        String CatID =this.getArguments().getString("CATID");
        navDetail =this.getArguments().getString("NAVDETAIL");

        recyclerView = view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        // One span makes the staggered grid a plain vertical list.
        mStaggeredLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredLayoutManager.setSpanCount(1);
        recyclerView.setLayoutManager(mStaggeredLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so the spinner is switched on once the view is attached; it stays on until a
        // response or an error arrives.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        adapter = new HomeAdapter(fa, PostList,this);
        recyclerView.setAdapter(adapter);

        // the app's one request queue
        mRequestQueue = AppController.getInstance().getRequestQueue();
        getData();
        //scrolllistener
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener2(mStaggeredLayoutManager) {
            // The page number reaches loadMore, but loadMore ignores it and takes the next URL
            // from a row's linkMore text.
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                //Here we call a function that will perform the desired actions,
                //like making a web service call
                customLoadMoreDataFromApi(totalItemsCount);
            }
        });

        return view;
    }

    @Override
    public void onRefresh() {
        // The cache entry for the feed's URL is fully expired, so the following getData fetches
        // from the network instead of reusing the cached feed.
        adapter.hideFooter();
        adapter.notifyDataSetChanged();
        // Both the fragment's list and the adapter's own list are emptied before the new request.
        PostList.clear();
        adapter.removeData();
        AppController.getInstance().getRequestQueue().getCache().invalidate(navDetail, true);
        adapter.notifyDataSetChanged();
        getData();

    }

    public void customLoadMoreDataFromApi(int offset) {
        loadMore(offset + 1);
    }

    private void getData() {

        // On success the footer is switched on, the page is appended and a null placeholder is
        // added. If no attached row holds a linkMore view, the placeholder is removed again.
        SimpleXmlRequest simpleXmlRequest = new SimpleXmlRequest<>(Request.Method.GET, navDetail, headlineFeed.class, new Response.Listener<headlineFeed>() {
            @Override
            public void onResponse(headlineFeed header) {
                adapter.showFooter();
                adapter.addData(header.getListItems());
                adapter.addDataLoadMore();
                swipeRefreshLayout.setRefreshing(false);
                // findViewById searches the rows now attached to the RecyclerView and returns the
                // first match.
                TextView linkMore = recyclerView.findViewById(R.id.linkMore);

                    if (linkMore == null) {
                        adapter.removeDataLoadMore();
                        adapter.notifyDataSetChanged();
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(fa, VolleyErrorHelper.getMessage(error,fa), Toast.LENGTH_LONG).show();
            }
        });

        // The tag lets onDetach cancel this request with cancelAll(this).
        simpleXmlRequest.setTag(this);
        AppController.getInstance().addToRequestQueue(simpleXmlRequest);
        // Runs right after queueing, before any response, since Volley delivers results later on
        // the main thread; the success callback turns the footer back on.
        adapter.hideFooter();
        adapter.notifyDataSetChanged();
    }


    private void loadMore(Integer page) {

        // Uses the first attached row that has a linkMore view; if none is attached, nothing is
        // requested.
        TextView linkMore = recyclerView.findViewById(R.id.linkMore);

        if (linkMore !=null) {
            String requestApiPath = linkMore.getText().toString();

            // STOP means the feed has no further page, so the footer is hidden instead.
            if (!requestApiPath.equals("STOP")) {

                SimpleXmlRequest simpleXmlRequest = new SimpleXmlRequest<>(Request.Method.GET, requestApiPath, headlineFeed.class, new Response.Listener<headlineFeed>() {
                    @Override
                    public void onResponse(headlineFeed header) {
                        adapter.showFooter();
                        adapter.addData(header.getListItems());
                        // The placeholder is added and removed at once, which leaves the footer as
                        // the extra slot. With 20 rows after the page, the count is 21 and
                        // position 20 is drawn as the footer.
                        adapter.addDataLoadMore();
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.removeDataLoadMore();
                        adapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(fa, VolleyErrorHelper.getMessage(error,fa), Toast.LENGTH_LONG).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
                simpleXmlRequest.setTag(this);
                AppController.getInstance().addToRequestQueue(simpleXmlRequest);

            } else {
                adapter.hideFooter();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public String onHexStringInterface() {
        // Reads the argument on each call; the adapter calls this for every story row it binds.
        hexString =this.getArguments().getString("HEXSTRING");
        return hexString;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (mRequestQueue != null) {
            // Cancelled Volley requests deliver no callbacks, so no response reaches the adapter
            // or the views after detach.
            mRequestQueue.cancelAll(this);
        }
    }
}
