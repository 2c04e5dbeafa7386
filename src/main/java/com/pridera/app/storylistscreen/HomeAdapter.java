package com.pridera.app.storylistscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.pridera.app.AppController;
import com.pridera.app.HexStringInterface;
import com.pridera.app.ListViewPrefConfig;
import com.pridera.app.R;
import com.pridera.app.storylistdetail.HomeDetail;
import com.pridera.app.storylistscreen.pojo.Item;
import com.pridera.app.utils.FixDate;

import java.util.ArrayList;

/**
 * Shows story rows, ad rows and a progress footer in a RecyclerView, and picks each row's kind
 * from the fields of its Item. Rows are appended page by page through addData. A null entry, or
 * the extra slot counted while show_footer is set, is drawn as the footer. Story rows carry the
 * next-page link as linkMore text (or STOP), which HomeFragment reads back from the bound views to
 * request more. The stored layout preference picks card or list rows, and tapping a story row
 * opens HomeDetail with that item's fields.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Item> mDataset;
    private Activity activity;
    private HexStringInterface mAdapterCallback;

    /**
     * View type codes for stories without a large image, for ads, and for stories with one; the
     * footer uses the literal 2.
     */
    private Integer NO_PHOTO = 4;
    private Integer AD_TYPE = 5;
    private Integer CONTENT_TYPE = 3;

    /**
     * Shared Volley image loader used to fill the NetworkImageView thumbnails.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * When true, getItemCount reports one slot past the list, drawn as the footer; hideFooter and
     * showFooter only flip it, so callers must notify the adapter afterwards.
     */
    boolean show_footer;

    // Provide a suitable constructor (depends on the kind of dataset)
    public HomeAdapter(Activity activity,ArrayList<Item> items,HexStringInterface callback) {
        this.mDataset = items;
        this.activity = activity;
        this.mAdapterCallback = callback;
        // The items argument is dropped: the adapter keeps its own list, which starts empty and is
        // filled only through addData.
        this.mDataset = new ArrayList<>();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    // 2 is the footer and the load-more placeholder; ads have no title, description or date
    @Override
    public int getItemViewType(int position) {
        // A position equal to the list size or holding null is the footer. Otherwise a row whose
        // title, description and pubDate are all null is an ad, a story with an imgLg is
        // CONTENT_TYPE, and one without is NO_PHOTO. Example: 10 stories plus the null placeholder
        // with show_footer set give a count of 12, and positions 10 (null) and 11 (equal to size)
        // are both type 2.
        if (show_footer || isPositionFooter(position)) {
            if (isPositionFooter(position)) {
               return 2;
            }else{

                if ((mDataset.get(position).getTitle() == null) && (mDataset.get(position).getDescription() == null) && (mDataset.get(position).getPubDate() == null)){
                    return AD_TYPE;
                }else {

                    if (mDataset.get(position).getImgLg() != null) {
                        return CONTENT_TYPE;
                    } else {
                        return NO_PHOTO;
                    }

                }
            }
        }else {

            // Same rules without the footer check, so every position reaching here must hold an
            // Item.
            if ((mDataset.get(position).getTitle() == null) && (mDataset.get(position).getDescription() == null) && (mDataset.get(position).getPubDate() == null)){
                return AD_TYPE;
            }else {

                if (mDataset.get(position).getImgLg() != null) {
                    return CONTENT_TYPE;
                } else {
                    return NO_PHOTO;
                }

            }
        }

    }

    private boolean isPositionFooter(int position) {
        // Compares with the size first, so the extra footer slot never indexes past the list.
        return position == mDataset.size() || mDataset.get(position) == null;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Footer slots get the progress layout.
        if (viewType == 2) {
            holder = new FooterViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progress, parent, false));
        }else if (viewType == AD_TYPE){
            holder =  new DataViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ad, parent, false));
        }else if((viewType == NO_PHOTO)||(viewType == CONTENT_TYPE)) {

            // Story rows use the card layouts, with or without a photo area, only when the
            // preference is LAYOUT_CARD; any other value gets the list row layout for both kinds.
            if (getFromPreferences("LAYOUT").equals("LAYOUT_CARD")) {
                if (viewType != NO_PHOTO) {
                    holder = new DataViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.rowstorylistnew, parent, false));
                }else {
                    holder = new DataViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.rowstorylistnewno, parent, false));
                }
            }else{
                holder = new DataViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_home_row, parent, false));
            }


        }else{
            // Any other view type clears the footer flag and leaves the holder null.
            show_footer =false;
        }
        return holder;

    }

    public String getFromPreferences(String key) {

        // Always reads the LAYOUT entry, whatever key is passed; a null or empty value falls back
        // to LAYOUT_CARD, so card rows are the default.
        String layout = ListViewPrefConfig.getInstance(activity).getData("LAYOUT");
        if(layout != null && !layout.equals(""))
            return layout;

        return "LAYOUT_CARD";
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
            ProgressBar pBar  = itemView.findViewById(R.id.pBar);
        }
    }

    /**
     * One holder type serves both ad and story layouts, and each view field stays null when the
     * inflated layout has no view with that id.
     */
    class DataViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public PublisherAdView adView;


        public TextView catName = null;
        public TextView title = null;
        public TextView description = null;
        public NetworkImageView imgMd = null;
        public TextView pubDate = null;
        public TextView linkMore = null;
        public TextView linkViewDetail = null;
        public LinearLayout layout1;
        public ImageView imageView;

        public DataViewHolder(View itemView) {
            super(itemView);

            // adLayout is the container that onBindViewHolder fills with a new ad view for ad
            // rows.
            layout1 = itemView.findViewById(R.id.adLayout);
            CardView cardView = itemView.findViewById(R.id.media_card_view);
            catName = itemView.findViewById(R.id.catName);
            imgMd = itemView.findViewById(R.id.thumb);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.details);
            pubDate = itemView.findViewById(R.id.pubDate);
            linkMore = itemView.findViewById(R.id.linkMore);
            linkViewDetail = itemView.findViewById(R.id.linkViewDetail);
            imageView = itemView.findViewById(R.id.cir);


            // A title marks a story layout. Such layouts must also have description, pubDate and
            // catName, which are set up here without their own null checks.
            if (title != null){
                Typeface custom_font2 = Typeface.createFromAsset(itemView.getContext().getAssets(),  "fonts/Roboto-Medium.ttf");
                description.setTypeface(custom_font2);

                Typeface custom_font3 = Typeface.createFromAsset(itemView.getContext().getAssets(),  "fonts/Roboto-ThinItalic.ttf");
                pubDate.setTypeface(custom_font3);

                Typeface custom_font5 = Typeface.createFromAsset(itemView.getContext().getAssets(),  "fonts/Roboto-Bold.ttf");
                title.setTypeface(custom_font5);

                Typeface custom_font1 = Typeface.createFromAsset(itemView.getContext().getAssets(),  "fonts/Roboto-Italic.ttf");
                catName.setTypeface(custom_font1);

            }

            // Only story rows open the story; ad rows have no title.
            if (title != null) {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Reads the item at the holder's current adapter position, not the position it was
            // bound with, and passes six of its strings to HomeDetail as extras.
            Intent intent = new Intent(activity, HomeDetail.class);

            String contentID = mDataset.get(getAdapterPosition()).getContentID();
            String headline = mDataset.get(getAdapterPosition()).getTitle();
            String imgLg = mDataset.get(getAdapterPosition()).getImgLg();
            String pubDate = mDataset.get(getAdapterPosition()).getPubDate();
            String linkViewDetail = mDataset.get(getAdapterPosition()).getLinkViewDetail();
            String link = mDataset.get(getAdapterPosition()).getLink();

            intent.putExtra("contentID", contentID);
            intent.putExtra("headline", headline);
            intent.putExtra("imgLg", imgLg);
            intent.putExtra("pubDate", pubDate);
            intent.putExtra("linkViewDetail", linkViewDetail);
            intent.putExtra("link", link);
            activity.startActivity(intent);

        }
    }

    //add items..
    public void addData(ArrayList<Item> list) {
        if (list != null) {
            // New rows go after the existing ones: with 10 rows and a 5-item page, positions 10 to
            // 14 are reported as inserted. A null list is ignored.
            int positionStart = mDataset.size();
            mDataset.addAll(list);
            notifyItemRangeInserted(positionStart, list.size());
        }
    }

    public void addDataLoadMore(){
        // The null entry is the load-more placeholder that getItemViewType treats as footer; the
        // notifyDataSetChanged that follows rebinds every row anyway.
        mDataset.add(null);
        notifyItemInserted(getItemCount() + 1);
        notifyDataSetChanged();

    }


    //remove items..
    public void removeDataLoadMore(){
        // Removes whatever entry is last, so it must follow addDataLoadMore; on an empty list
        // remove throws IndexOutOfBoundsException.
        mDataset.remove(mDataset.size() - 1);
        notifyItemRemoved(mDataset.size());
        notifyDataSetChanged();
    }

    public void removeData(){
        // Empties the list, and the full data-set notification below brings the views in line.
        mDataset.clear();
        notifyItemInserted(getItemCount());
        notifyDataSetChanged();
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final int viewType = getItemViewType(position);

        // Footer rows need no binding.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder mHolder = (FooterViewHolder) holder;

        }else if (holder instanceof DataViewHolder){

            // Holders are recycled, so adLayout is emptied and the earlier ad view destroyed
            // before the new ad view is added. Otherwise ads from earlier bindings would stack up.
            if (viewType == AD_TYPE) {

                LinearLayout adLayout = holder.itemView.findViewById(R.id.adLayout);
                adLayout.removeAllViews();
                DataViewHolder mHolder = (DataViewHolder) holder;
                if (mHolder.adView != null) {
                    mHolder.adView.destroy();
                }


                // A fresh ad view is made for each binding and sized from the item's adSize
                // string.
                mHolder.adView = new PublisherAdView(activity);
                // Only MEDIUM_RECTANGLE and LARGE_BANNER are recognised. Any other size string,
                // or none, gets BANNER.
                if ("MEDIUM_RECTANGLE".equals(mDataset.get(position).getAdSize())) {
                    mHolder.adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                }else if ("LARGE_BANNER".equals(mDataset.get(position).getAdSize())) {
                    mHolder.adView.setAdSizes(AdSize.LARGE_BANNER);
                }else {
                    mHolder.adView.setAdSizes(AdSize.BANNER);
                }

                // The ad unit comes from the item, and layout1 is the same adLayout that was
                // emptied above.
                mHolder.adView.setAdUnitId(mDataset.get(position).getAdUnitID());

                mHolder.layout1.addView(mHolder.adView);
                // Create ad request.
                PublisherAdRequest.Builder adBuilder = new PublisherAdRequest.Builder();
                // SiteID targeting carries the item's adTarget value.
                adBuilder.addCustomTargeting("SiteID", mDataset.get(position).getAdTarget());
                PublisherAdRequest adRequest = adBuilder.build();

                if (mHolder.adView.getChildCount()>0) {
                    mHolder.adView.removeAllViews();
                }
                mHolder.adView.loadAd(adRequest);

            }else {

                Item item = mDataset.get(position);
                DataViewHolder mHolder = (DataViewHolder) holder;

                mHolder.catName.setText(item.getCatName());
                mHolder.title.setText(item.getTitle());

                if (mDataset.get(position).getDescription() != null) {
                    // Trims the text and collapses every whitespace run to one space, so two words
                    // separated by a line break and indentation show as the two words with a
                    // single space.
                    String description = item.getDescription().trim().replaceAll("\\s+"," ");
                    mHolder.description.setText(description);
                }else{
                    mHolder.description.setText(item.getDescription());
                }

                mHolder.linkViewDetail.setText(item.getLinkViewDetail());

                if (mDataset.get(position).getLinkMore() != null) {
                    mHolder.linkMore.setText(item.getLinkMore());
                }else{
                    // STOP marks the last page. HomeFragment.loadMore reads this text back from a
                    // bound row and fetches nothing when it finds STOP.
                    mHolder.linkMore.setText("STOP");
                }
                // In list layout the thumbnail sits beside the description; in card layout a
                // thumbnail replaces the description. Both visibilities are set on each bind
                // because holders are recycled. Whether a photo shows depends on imgLg, though the
                // medium image URL is the one loaded.
                if (getFromPreferences("LAYOUT").equals("LAYOUT_LIST")) {
                    if (mDataset.get(position).getImgLg() != null) {
                        mHolder.imgMd.setVisibility(View.VISIBLE);
                        mHolder.imgMd.setImageUrl(mDataset.get(position).getImgMd(), imageLoader);
                    } else {
                        mHolder.imgMd.setVisibility(View.GONE);
                    }
                }else{
                    if (mDataset.get(position).getImgLg() != null) {
                        mHolder.imgMd.setVisibility(View.VISIBLE);
                        mHolder.imgMd.setImageUrl(mDataset.get(position).getImgMd(), imageLoader);
                        mHolder.description.setVisibility(View.GONE);
                    } else {
                        mHolder.imgMd.setVisibility(View.GONE);
                        mHolder.description.setVisibility(View.VISIBLE);
                    }
                }
                mHolder.imageView.setBackgroundResource(R.drawable.circle);
                // Tints the circle with the colour string from the callback; Color.parseColor
                // throws IllegalArgumentException on a string it cannot parse.
                mHolder.imageView.setColorFilter(Color.parseColor(String.valueOf(mAdapterCallback.onHexStringInterface())));

                // Shows the formatted RFC 822 date when FixDate yields one, and the raw pubDate
                // text otherwise.
                if (FixDate.stringDate(FixDate.parseRfc822DateString(mDataset.get(position).getPubDate())) != null) {
                    mHolder.pubDate.setText(FixDate.stringDate(FixDate.parseRfc822DateString(mDataset.get(position).getPubDate())));
                } else {
                    mHolder.pubDate.setText(mDataset.get(position).getPubDate());

                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one extra slot for the footer while show_footer is set.
        if (show_footer){
            return mDataset.size() + 1;
        }else {
            return mDataset.size();
        }

    }

    public void hideFooter(){
        show_footer =false;
    }

    public void showFooter(){
        show_footer =true;
    }

}
