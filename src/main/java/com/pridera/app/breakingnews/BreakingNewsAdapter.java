/*
 * Binds breakingItem records into rowbreaking rows, each holding story text, a network image and
 * its own PublisherAdView banner. The item list is the one the activity passes in: addData appends
 * to it and reports the inserted range so only new rows are bound. Each bind shows the content ID
 * supplied by the ContentIDInterface callback, formats the publish date through FixDate, strips
 * bracket characters from the body text and replaces the row's ad view with a fresh one sized and
 * targeted from the item. Item IDs are list positions with stable IDs turned on.
 */
package com.pridera.app.breakingnews;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.pridera.app.AppController;
import com.pridera.app.ContentIDInterface;
import com.pridera.app.DynamicNetworkImageView;
import com.pridera.app.R;
import com.pridera.app.breakingnews.pojo.breakingItem;
import com.pridera.app.utils.FixDate;

import java.util.ArrayList;

public class BreakingNewsAdapter extends RecyclerView.Adapter<BreakingNewsAdapter.ViewHolder> {

    private ContentIDInterface mAdapterCallback;
    private ArrayList<breakingItem> mDataset;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Activity activity;


    /**
     * Looks up the row's views once per holder; binding then reuses these references for every
     * item the row shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public PublisherAdView adView;
        public TextView contentID = null;
        public TextView title = null;
        public TextView subHeadline = null;
        public TextView byLine = null;
        public NetworkImageView imgLg = null;
        public TextView photoCutLine = null;
        public TextView pubDate = null;
        public TextView body1 = null;
        public TextView body2 = null;
        LinearLayout adLayout = null;


        public ViewHolder(View view) {
            super(view);

            adLayout = (LinearLayout) view.findViewById(R.id.adLayout);

            // The thumb view must be a DynamicNetworkImageView in the layout, or this cast throws
            // when the holder is created.
            imgLg = (DynamicNetworkImageView) view.findViewById(R.id.thumb);

            contentID = (TextView) view.findViewById(R.id.contentID);
            title = (TextView) view.findViewById(R.id.title);
            subHeadline = (TextView) view.findViewById(R.id.subHeadline);
            pubDate = (TextView) view.findViewById(R.id.pubDate);
            byLine = (TextView) view.findViewById(R.id.byLine);
            photoCutLine = (TextView) view.findViewById(R.id.photoCutLine);
            body1 = (TextView) view.findViewById(R.id.body1);
            body2 = (TextView) view.findViewById(R.id.body2);


            // Only the title is checked, so the other styled views must exist whenever the title
            // does.
            if (title != null) {
                // Each typeface is loaded from the app's assets again for every new holder, not
                // shared between rows.
                Typeface body1Typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Roboto-Medium.ttf");
                body1.setTypeface(body1Typeface);

                Typeface body2Typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Roboto-Medium.ttf");
                body2.setTypeface(body2Typeface);

                Typeface pubDateTypeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Roboto-ThinItalic.ttf");
                pubDate.setTypeface(pubDateTypeface);

                Typeface titleTypeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Roboto-Bold.ttf");
                title.setTypeface(titleTypeface);

                Typeface byLineTypeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Roboto-Italic.ttf");
                byLine.setTypeface(byLineTypeface);

                Typeface photoCutLineTypeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Roboto-Italic.ttf");
                photoCutLine.setTypeface(photoCutLineTypeface);


            }




        }

    }

    /**
     * Example: with 3 rows shown and 2 new items, positionStart is 3 and rows 3 and 4 are reported
     * as inserted.
     */
    public void addData(ArrayList<breakingItem> items) {
        int positionStart = this.getItemCount();
        mDataset.addAll(items);
        this.notifyItemRangeInserted(positionStart, items.size());
    }

    /**
     * The given list is kept by reference, so items added through addData also appear in the
     * caller's list.
     */
    public BreakingNewsAdapter(Activity a,ArrayList<breakingItem> myDataset,ContentIDInterface callback) { // Pass in the datasource

        mDataset = myDataset;
        activity = a;
        mAdapterCallback = callback;

        LayoutInflater inflator;
        inflator = (LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        // Stable IDs here are positions, which stay tied to the same items only while rows are
        // added at the end, as addData does.
        setHasStableIds(true);
    }


    @Override
    public BreakingNewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowbreaking, parent, false);
        ViewHolder vh = new ViewHolder(view);

        return vh;
    }



    @Override
    public void onBindViewHolder(BreakingNewsAdapter.ViewHolder holder, int position) {


        holder.title.setText(mDataset.get(position).getTitle());
        holder.subHeadline.setText(mDataset.get(position).getsubHeadline().trim());

        // The check uses the untrimmed value, so a whitespace-only subHeadline keeps the view
        // visible with blank text.
        if(!mDataset.get(position).getsubHeadline().equals("") && mDataset.get(position).getsubHeadline() != null) {
            holder.subHeadline.setVisibility(View.VISIBLE);
        } else {
            holder.subHeadline.setVisibility(View.GONE);
        }

        // Every row gets the same value from the callback, taken from the activity's intent rather
        // than from the item.
        holder.contentID.setText(mAdapterCallback.onMethodCallbackContentID());
        // A missing byLine leaves the text empty, and the view is hidden below.
        holder.byLine.setText(mDataset.get(position).getbyLine() == null ? null : mDataset.get(position).getbyLine().trim());

        if(mDataset.get(position).getbyLine() != null) {
            holder.byLine.setVisibility(View.VISIBLE);
        } else {
            holder.byLine.setVisibility(View.GONE);
        }

        if( mDataset.get(position).getphotoCutLine() != null) {
            holder.photoCutLine.setText(mDataset.get(position).getphotoCutLine().trim());
            holder.photoCutLine.setVisibility(View.VISIBLE);
        } else {
            // Setting the null cut line clears text left in a recycled row before the view is
            // hidden.
            holder.photoCutLine.setText(mDataset.get(position).getphotoCutLine());
            holder.photoCutLine.setVisibility(View.GONE);
        }

        // When the RFC 822 date cannot be parsed or formatted to a non-null string, the raw
        // pubDate text is shown instead.
        if(FixDate.stringDate(FixDate.parseRfc822DateString(mDataset.get(position).getPubDate())) != null) {
            holder.pubDate.setText(FixDate.stringDate(FixDate.parseRfc822DateString(mDataset.get(position).getPubDate())));
        } else {
            holder.pubDate.setText(mDataset.get(position).getPubDate());
        }

        // Drops every '[' and ']' and any comma right after a blank line. Example: "[A\n\n, B]"
        // becomes "A\n\n B".
        holder.body1.setText(mDataset.get(position).getBody1().toString().replaceAll("\n\n,","\n\n").replaceAll("\\[","").replaceAll("\\]",""));
        holder.body2.setText(mDataset.get(position).getBody2().toString().replaceAll("\n\n,","\n\n").replaceAll("\\[","").replaceAll("\\]",""));
        // The image URL is set before the visibility check, and a null URL hides the image view.
        holder.imgLg.setImageUrl(mDataset.get(position).getImgLg(), imageLoader);

        if(mDataset.get(position).getImgLg() != null)
            { holder.imgLg.setVisibility(View.VISIBLE); } else { holder.imgLg.setVisibility(View.GONE); }

        // A recycled row drops the ad view of its earlier bind before it gets a new one.
        if (holder.adView != null) {
            holder.adView.destroy();
        }
        holder.adLayout.removeAllViews();
        // Each bind creates a new ad view for the row, so an ad request is made every time a row
        // is bound.
        holder.adView = new PublisherAdView(activity);

        // "MEDIUM_RECTANGLE" and "LARGE_BANNER" pick those sizes, and any other value, or none,
        // gives BANNER.
        if("MEDIUM_RECTANGLE".equals(mDataset.get(position).getAdSize())) {
            holder.adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);

        } else if ("LARGE_BANNER".equals(mDataset.get(position).getAdSize())) {
            holder.adView.setAdSizes(AdSize.LARGE_BANNER);

        } else {
            holder.adView.setAdSizes(AdSize.BANNER);
        }

        // The ad unit comes from the item itself, so rows in one list can load different ad units.
        holder.adView.setAdUnitId(mDataset.get(position).getAdUnitID());
        holder.adLayout.addView(holder.adView);

        PublisherAdRequest.Builder publisherAdRequestBuilder = new PublisherAdRequest.Builder();
        // The item's adTarget is sent under the custom targeting key "SiteID" with the ad request.
        publisherAdRequestBuilder.addCustomTargeting("SiteID",mDataset.get(position).getAdTarget());

        PublisherAdRequest adRequest = publisherAdRequestBuilder.build();

        holder.adView.loadAd(adRequest);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public long getItemId(int i) {
        // The ID is the row's position, which is what the stable-ID setting in the constructor
        // relies on.
        return i;
    }

}
