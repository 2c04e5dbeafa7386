/*
 * Binds story items to rows of three kinds: ad slots, stories with an image and stories without
 * one. getItemViewType sorts each item by which of its fields are null. onCreateViewHolder
 * inflates a layout for that kind and for the saved LAYOUT preference, and onBindViewHolder fills
 * the row, loading an ad into ad rows. Each story row also gets its next-page link, or STOP, in a
 * hidden linkMore view that MostRead reads to load more. Items live in the list passed to the
 * constructor and grow through addData.
 */
package com.pridera.app.mostread;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.pridera.app.AppController;
import com.pridera.app.ListViewPrefConfig;
import com.pridera.app.R;
import com.pridera.app.storylistscreen.pojo.Item;
import com.pridera.app.utils.FixDate;

import java.util.ArrayList;

public class MostReadAdapter extends RecyclerView.Adapter<MostReadAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<Item> mDataset;
    /**
     * The shared Volley image loader from AppController, which NetworkImageView uses to fetch
     * thumbnails.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder, so the three values must stay distinct.
     */
    private Integer NO_PHOTO = 2;
    private Integer AD_TYPE = 1;
    private Integer CONTENT_TYPE = 0;

    /**
     * Holds whichever views the inflated layout has. findViewById returns null for ids a layout
     * lacks, so ad rows leave the text fields null and story rows leave adView unset.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView catName = null;
        public TextView title = null;
        public TextView description = null;
        public NetworkImageView imgMd = null;
        public TextView pubDate = null;
        public TextView linkMore = null;
        public TextView linkViewDetail = null;
        public PublisherAdView adView;
        public LinearLayout layout1;
        public ViewHolder(View v) {
            super(v);
            CardView cardView = (CardView) v.findViewById(R.id.media_card_view);
            catName = (TextView) v.findViewById(R.id.catName);
            imgMd = (NetworkImageView) v.findViewById(R.id.thumb);
            title = (TextView) v.findViewById(R.id.title);
            description = (TextView) v.findViewById(R.id.details);
            pubDate = (TextView) v.findViewById(R.id.pubDate);
            linkMore = (TextView) v.findViewById(R.id.linkMore);
            linkViewDetail = (TextView) v.findViewById(R.id.linkViewDetail);
            ImageView cir = (ImageView) itemView.findViewById(R.id.cir);
            layout1 = (LinearLayout) v.findViewById(R.id.adLayout);
            // Ad rows have no text views, so fonts are only applied to story rows
            if (title != null) {
                // Four typefaces are loaded from assets for every holder created, one per text
                // role.
                Typeface tf = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/Roboto-Medium.ttf");
                description.setTypeface(tf);
                Typeface pubTF = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/Roboto-ThinItalic.ttf");
                pubDate.setTypeface(pubTF);
                Typeface headTF = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/Roboto-Bold.ttf");
                title.setTypeface(headTF);
                Typeface catTF = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/Roboto-Italic.ttf");
                catName.setTypeface(catTF);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An item with no title, description or pubDate is an ad slot. Otherwise imgLg alone
        // decides: an item with a title but a null imgLg gets NO_PHOTO (2), and one with imgLg set
        // gets CONTENT_TYPE (0).
        if (mDataset.get(position).getTitle()==null &&
                mDataset.get(position).getDescription()==null &&
                mDataset.get(position).getPubDate()==null) return AD_TYPE;
        if (mDataset.get(position).getImgLg()!=null ) return CONTENT_TYPE;
        else return NO_PHOTO;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes the caller makes, such as
     * MostRead clearing it, show up here after a notify call.
     */
    public MostReadAdapter(Activity activity, ArrayList<Item> myDataset) {
        mDataset = myDataset;
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Stable ids have to be turned on before the adapter is attached to a RecyclerView;
        // getItemId supplies the position as the id.
        setHasStableIds(true);
    }

    public void addData(ArrayList<Item> newData) {
        if (newData != null) {
            // start is the size before the append: with 10 rows and 5 new items, rows 10 to 14 are
            // reported as inserted. A null batch changes nothing.
            int start = getItemCount();
            mDataset.addAll(newData);
            notifyItemRangeInserted(start, newData.size());
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == AD_TYPE) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
        } else {
            // The card layout has separate photo and no-photo rows; any other stored layout uses
            // one row layout for both kinds, and onBindViewHolder then handles whether the image
            // shows.
            if (getFromPreferences("LAYOUT").equals("LAYOUT_CARD")) {
                if (viewType != NO_PHOTO) itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowstorylistnew, parent, false);
                else itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowstorylistnewno, parent, false);
            }
            else itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_row, parent, false);
        }
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == AD_TYPE) {
            LinearLayout layout = ((LinearLayout) holder.itemView.findViewById(R.id.adLayout));
            // Clearing the container and destroying the earlier ad view first stops a recycled ad
            // row from holding a second ad view next to the earlier one.
            layout.removeAllViews();
            if (holder.adView != null) holder.adView.destroy();

            // A fresh ad view is built on every bind, with the activity as its context.
            holder.adView = new PublisherAdView (activity);
            // Any size string other than MEDIUM_RECTANGLE or LARGE_BANNER, or none, gets a
            // standard BANNER.
            if ("MEDIUM_RECTANGLE".equals(mDataset.get(position).getAdSize())) holder.adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            else if ("LARGE_BANNER".equals(mDataset.get(position).getAdSize())) holder.adView.setAdSizes(AdSize.LARGE_BANNER);
            else holder.adView.setAdSizes(AdSize.BANNER);
            // The ad unit and the SiteID targeting value both come from the item, so each ad slot
            // in the feed can point to its own unit.
            holder.adView.setAdUnitId(mDataset.get(position).getAdUnitID());
            holder.layout1.addView(holder.adView);
            PublisherAdRequest.Builder loadAdRequest = new PublisherAdRequest.Builder ();
            loadAdRequest.addCustomTargeting("SiteID", mDataset.get(position).getAdTarget());
            PublisherAdRequest adRequest = loadAdRequest.build();
            if (holder.adView.getChildCount() > 0){
                holder.adView.removeAllViews();
            }
            holder.adView.loadAd(adRequest);

        }
        else {
            holder.catName.setText(mDataset.get(position).getCatName());
            holder.title.setText(mDataset.get(position).getTitle());
            if (mDataset.get(position).getDescription() != null) {
                // Trims the ends and collapses runs of whitespace, so "  Big\n   news " becomes
                // "Big news"; a null description is set as it is.
                String description = mDataset.get(position).getDescription().trim().replaceAll("\\s+"," ");
                holder.description.setText(description);
            } else holder.description.setText(mDataset.get(position).getDescription());
            holder.linkViewDetail.setText(mDataset.get(position).getLinkViewDetail());
            // Rows without a next-page link carry STOP, which MostRead.loadMore takes as the end
            // of the feed.
            if (mDataset.get(position).getLinkMore() != null) {
                holder.linkMore.setText(mDataset.get(position).getLinkMore());
            }else{
                holder.linkMore.setText("STOP");
            }
            // Visibility is set in both branches because recycled holders keep the state of the
            // item they showed before. In list layout the description is left as it is; in card
            // layout it shows only when there is no image.
            if (getFromPreferences("LAYOUT").equals("LAYOUT_LIST")) {
                if (mDataset.get(position).getImgLg() != null) {
                    // imgLg decides whether an image is shown, but the thumbnail loaded is imgMd.
                    String imgMedium = mDataset.get(position).getImgMd();
                    holder.imgMd.setVisibility(View.VISIBLE);
                    holder.imgMd.setImageUrl(imgMedium, imageLoader);
                } else {
                    holder.imgMd.setVisibility(View.GONE);
                }
            } else {
                if (mDataset.get(position).getImgLg() != null) {
                    String imgMedium = mDataset.get(position).getImgMd();
                    holder.imgMd.setVisibility(View.VISIBLE);
                    holder.imgMd.setImageUrl(imgMedium, imageLoader);
                    holder.description.setVisibility(View.GONE);
                } else {
                    holder.imgMd.setVisibility(View.GONE);
                    holder.description.setVisibility(View.VISIBLE);
                }
            }
            // The RFC 822 pubDate is reformatted through FixDate; when that returns null, the raw
            // pubDate string is shown instead.
            if (FixDate.stringDate(FixDate.parseRfc822DateString(mDataset.get(position).getPubDate())) != null) {
                String date = FixDate.stringDate(FixDate.parseRfc822DateString(mDataset.get(position).getPubDate()));
                holder.pubDate.setText(date);
            } else holder.pubDate.setText(mDataset.get(position).getPubDate());
        }
    }

    /**
     * Reads the stored LAYOUT value whatever key is passed, and falls back to LAYOUT_CARD when the
     * value is missing or empty.
     */
    public String getFromPreferences(String key){
        String pref = ListViewPrefConfig.getInstance(activity).getData("LAYOUT");
        if (pref == null || pref.equals(""))  pref =  "LAYOUT_CARD";
        return pref;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes when items before it are removed.
        return position;
    }

}
