package com.pridera.app.storylistdetail;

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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.pridera.app.AppController;
import com.pridera.app.DynamicNetworkImageView;
import com.pridera.app.R;
import com.pridera.app.storylistdetail.pojo.articleItem;
import com.pridera.app.utils.FixDate;

import java.util.ArrayList;

/**
 * Provide views to RecyclerView with data from mDataSet.
 */
public class HomeDetailAdapter2 extends RecyclerView.Adapter<HomeDetailAdapter2.ViewHolder> {

    /**
     * This is the caller's list, so addData also changes HomeDetail.PostList.
     */
    private ArrayList<articleItem> mDataset;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Activity activity;

    /**
     * Provide a suitable constructor (depends on the kind of dataset)
     */
    public HomeDetailAdapter2(Activity activity, ArrayList<articleItem> myDataset) {
        mDataset = myDataset;
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends the items and notifies only the new range. For example, 3 existing items plus 2 new
     * ones gives notifyItemRangeInserted(3, 2), which covers positions 3 and 4. An empty list
     * notifies a range of 0.
     */
    public void addData(ArrayList<articleItem> data) {
        int start = mDataset.size();
        mDataset.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView contentID=null;
        public TextView headline=null;
        public TextView subHeadline=null;
        public TextView byLine=null;
        public NetworkImageView imgLg = null;
        public TextView photoCutLine=null;
        public TextView pubDate=null;

        public TextView body1;
        public TextView body2 = null;
        LinearLayout layout1 = null;


        public PublisherAdView adView;



        /**
         * Looks up every row view once per holder, so binding needs no further findViewById calls.
         */
        public ViewHolder(View v) {
            super(v);
            layout1 = (LinearLayout) v.findViewById(R.id.adLayout);
            imgLg = (DynamicNetworkImageView) v.findViewById(R.id.thumb);
            contentID = (TextView) v.findViewById(R.id.contentID);
            headline = (TextView) v.findViewById(R.id.headline);
            subHeadline = (TextView) v.findViewById(R.id.subHeadline);
            pubDate = (TextView) v.findViewById(R.id.pubDate);
            byLine = (TextView) v.findViewById(R.id.byLine);
            photoCutLine = (TextView) v.findViewById(R.id.photoCutLine);

            body1 = (TextView) v.findViewById(R.id.body1);
            body2 = (TextView) v.findViewById(R.id.body2);

            // Fonts are applied only when the layout has a headline view. In that case body1,
            // body2, pubDate, byLine and photoCutLine must all exist too. Each holder loads its
            // own Typeface objects from assets.
            if (headline!=null) {

                // Load the font
                Typeface robotoFont = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/Roboto-Medium.ttf");
                // Apply the font to the TextView
                body1.setTypeface(robotoFont);
                // Load the font
                Typeface robotoFont1 = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/Roboto-Medium.ttf");
                // Apply the font to the TextView
                body2.setTypeface(robotoFont1);
                // Load the font
                Typeface pubDate=Typeface.createFromAsset(v.getContext().getAssets(),"fonts/Roboto-ThinItalic.ttf");
                // Apply the font to the TextView
                this.pubDate.setTypeface(pubDate);
                // Load the font
                Typeface headFont = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/Roboto-Bold.ttf");
                // Apply the font to the TextView
                headline.setTypeface(headFont);
                // Load the font
                Typeface subByLine = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/Roboto-Italic.ttf");
                // Apply the font to the TextView
                byLine.setTypeface(subByLine);

                Typeface subcutLine = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/Roboto-Italic.ttf");
                // Apply the font to the TextView
               photoCutLine.setTypeface(subcutLine);

            }
        }
    }


    /**
     * Create new views (invoked by the layout manager)
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowstorylistdetailnew, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }



    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // Headline, contentID, pubDate and the image come from HomeDetail's static fields, so
        // every row shows the same values. Only the subheadline, byline, cutline, bodies and ad
        // settings vary per item.
        holder.headline.setText(HomeDetail.headline);
        holder.subHeadline.setText(mDataset.get(position).getsubHeadline().trim());
        // Hidden only when the untrimmed value is exactly "". A whitespace-only subheadline stays
        // visible but shows as blank after the trim.
        if (mDataset.get(position).getsubHeadline().equals("") || mDataset.get(position).getsubHeadline() == null){
            holder.subHeadline.setVisibility(View.GONE);
        } else {
            holder.subHeadline.setVisibility(View.VISIBLE);
        }
        holder.contentID.setText(HomeDetail.contentID);

        holder.byLine.setText(mDataset.get(position).getbyLine() == null ? null : mDataset.get(position).getbyLine().trim());
        // Shown whenever the value is non-null, even when it is empty.
        if (mDataset.get(position).getbyLine() != null){
            holder.byLine.setVisibility(View.VISIBLE);
        } else {
            holder.byLine.setVisibility(View.GONE);
        }

        holder.photoCutLine.setText(mDataset.get(position).getphotoCutLine());
        if (mDataset.get(position).getphotoCutLine() != null){
            holder.photoCutLine.setVisibility(View.VISIBLE);
        } else {
            holder.photoCutLine.setVisibility(View.GONE);
        }

        holder.pubDate.setText(FixDate.stringDate(FixDate.parseRfc822DateString(HomeDetail.pubDate)));

        // When the RFC 822 date cannot be formatted, the raw pubDate string is shown instead.
        if (FixDate.stringDate(FixDate.parseRfc822DateString(HomeDetail.pubDate)) !=null){
                holder.pubDate.setText(FixDate.stringDate(FixDate.parseRfc822DateString(HomeDetail.pubDate)));
        } else {
                holder.pubDate.setText(HomeDetail.pubDate);
        }

        // Removes every '[' and ']' from the string form, including brackets inside the text. For
        // example, "[Para one, Para two]" becomes "Para one, Para two".
        holder.body1.setText(mDataset.get(position).getBody1().toString().replaceAll("\\[","").replaceAll("\\]","").trim());
        holder.body2.setText(mDataset.get(position).getBody2().toString().replaceAll("\\[","").replaceAll("\\]","").trim());

        // With a null URL the image view is hidden rather than left showing an empty box.
        holder.imgLg.setImageUrl(HomeDetail.imgLg, imageLoader);
        if (HomeDetail.imgLg != null){
            holder.imgLg.setVisibility(View.VISIBLE);
        } else {
            holder.imgLg.setVisibility(View.GONE);
        }


        //admob

        // A new PublisherAdView is built on every bind, in place of the one of an earlier bind.
        if (holder.adView != null) {
            holder.adView.destroy();
        }
        holder.layout1.removeAllViews();
        holder.adView = new PublisherAdView(activity);

        // Any adSize string other than MEDIUM_RECTANGLE or LARGE_BANNER, or none, falls back to
        // BANNER.
        if ("MEDIUM_RECTANGLE".equals(mDataset.get(position).getAdSize())){
            holder.adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        } else if ("LARGE_BANNER".equals(mDataset.get(position).getAdSize())){
            holder.adView.setAdSizes(AdSize.LARGE_BANNER);
        } else {
            holder.adView.setAdSizes(AdSize.BANNER);
        }

        holder.adView.setAdUnitId(mDataset.get(position).getAdUnitID());
        holder.layout1.addView(holder.adView);

        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

        // Targeting sends the item's adTarget under the key "SiteID".
        builder.addCustomTargeting("SiteID", mDataset.get(position).getAdTarget());

        PublisherAdRequest adRequest = builder.build();

        holder.adView.loadAd(adRequest);

        // Visibility follows the load result: the ad is shown once it loads and set to GONE if
        // loading fails.
        holder.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                holder.adView.setVisibility(View.VISIBLE);
                //show the ad view
            }

            @Override
            public void onAdFailedToLoad(int i) {
                holder.adView.setVisibility(View.GONE);
                //hide the ad view
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

    }






    // Return the size of your mDataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // One row per parsed item, and each row carries its own ad.
        return mDataset.size();
    }
}
