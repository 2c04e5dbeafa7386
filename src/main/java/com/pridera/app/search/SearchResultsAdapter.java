/*
 * Turns a list of search result Items into RecyclerView rows of four kinds: ad slots, stories with
 * a picture, stories without one, and a progress footer. getItemViewType picks the kind from the
 * item's fields. onCreateViewHolder inflates a layout for it, choosing card or list layouts from
 * the LAYOUT preference, and onBindViewHolder fills it, loading a PublisherAdView for ad rows. The
 * activity drives the shared state: addData appends items, addDataLoadMore and removeDataLoadMore
 * add and drop a null entry at the end, and showFooter and hideFooter toggle an extra slot past
 * the list. Tapping a story row opens HomeDetail with that item's fields.
 */
package com.pridera.app.search;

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

import androidx.annotation.NonNull;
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
import com.pridera.app.storylistdetail.HomeDetail;
import com.pridera.app.storylistscreen.pojo.Item;
import com.pridera.app.utils.FixDate;

import java.util.ArrayList;

public class SearchResultsAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list; null entries in it act as footer placeholders.
     */
    private ArrayList<Item> mDataset;
    private Activity activity;
    /**
     * View type ids, kept distinct from each other and from the literal 2 used for the footer.
     */
    private Integer NO_PHOTO = 4;

    private Integer AD_TYPE = 5;
    private Integer CONTENT_TYPE = 3;


    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * When true, getItemCount reports one more than the list size, and that last position, equal
     * to the size, is drawn as the footer.
     */
    boolean show_footer;

    public SearchResultsAdapter(Activity activity, ArrayList<Item> dataset) {

        this.mDataset = dataset;
        this.activity = activity;
        // Replaces the list just passed in with a new empty one, so the adapter starts empty and
        // the caller's list is not filled by it.
        mDataset = new ArrayList<>();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



    }

    @Override
    public int getItemViewType(int position) {
        // Both branches apply the same item rules: no title, description or date means an ad, a
        // large image means a picture row, and anything else a text row. The first branch also
        // maps footer positions to 2.
        if (show_footer || isPositionFooter(position)) {

            // The footer test must come before any mDataset.get call, since position == size is
            // past the end of the list. The load-more placeholder shows as a footer too.
            if (isPositionFooter(position)) {
                return 2;
            } else if (mDataset.get(position).getTitle() == null && mDataset.get(position).getDescription() == null && mDataset.get(position).getPubDate() == null) {
                return  AD_TYPE;

            } else if (mDataset.get(position).getImgLg() != null) {
                return CONTENT_TYPE;
            } else {
                return  NO_PHOTO;
            }

        } else {
            if (mDataset.get(position).getTitle() == null && mDataset.get(position).getDescription() == null && mDataset.get(position).getPubDate() == null) {
                return  AD_TYPE;


            } else if (mDataset.get(position).getImgLg() != null) {
                return CONTENT_TYPE;
            } else {
                return NO_PHOTO;
            }

        }




    }

    private boolean isPositionFooter(int position) {
        // The size test comes first so the short-circuit skips get at the footer slot; with 10
        // items, position 10 is a footer without reading the list, and a null entry at any index
        // is one too.
        return position == mDataset.size() || mDataset.get(position) == null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;


        if (viewType == 2) {
            viewHolder =  new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false));
        } else if (viewType == AD_TYPE ) {
            viewHolder =  new DataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false));
        } else if (viewType == NO_PHOTO || viewType == CONTENT_TYPE) {


            // Card layouts differ for picture and text rows; every other LAYOUT value uses
            // fragment_home_row for both.
            String prefLayout = getFromPreferences("LAYOUT");

            if (prefLayout.equals("LAYOUT_CARD")) {
                if (viewType != NO_PHOTO) {
                    viewHolder = new DataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rowstorylistnew, parent, false));
                } else {
                    viewHolder =  new DataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rowstorylistnewno, parent, false));
                }

            } else {
                viewHolder =  new DataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_row, parent, false));
            }




        }  else {
            show_footer = false;
        }

        return viewHolder;
    }


    /**
     * Reads the LAYOUT setting whatever key is passed; a null or empty value yields LAYOUT_CARD.
     */
    public String getFromPreferences(String Key) {
        String myValue = ListViewPrefConfig.getInstance(activity).getData("LAYOUT");


        if (myValue != null && !myValue.equals("")) {
            return myValue;
        } else {

            return "LAYOUT_CARD";
        }



    }





    /**
     * A null list is ignored. Otherwise the new rows are announced from the old size: with 10
     * items and a page of 5, positions 10 to 14 are reported inserted.
     */
    public void addData(ArrayList<Item> dataList) {
        if(dataList != null) {
            int positionStart = mDataset.size();
            mDataset.addAll(dataList);

            notifyItemRangeInserted(positionStart, dataList.size());




        }
    }




    /**
     * Appends a null entry that getItemViewType reports as a footer; the notifyDataSetChanged that
     * follows rebinds every row whatever position was reported before it.
     */
    public void addDataLoadMore() {
        mDataset.add(null);
        notifyItemInserted(getItemCount() + 1);

        notifyDataSetChanged();

    }


    /**
     * Removes the last entry whether or not it is the null marker, then reports its old index:
     * with 11 entries, index 10 goes. On an empty list remove(-1) throws
     * IndexOutOfBoundsException.
     */
    public void removeDataLoadMore() {

        mDataset.remove(mDataset.size() -1);
        notifyItemRemoved(mDataset.size());

        notifyDataSetChanged();

    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // The type is worked out again from the position rather than read from the holder.
        final int type = getItemViewType(position);


        // The footer row is shown as inflated; nothing is bound to it.
        if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder holder = (FooterViewHolder) viewHolder;


        } else if (viewHolder instanceof DataViewHolder) {
            if (type == AD_TYPE) {

                LinearLayout layout = viewHolder.itemView.findViewById(R.id.adLayout);
                // A recycled holder may still hold an earlier ad view, so the container is cleared
                // and that view destroyed before the new PublisherAdView is added.
                layout.removeAllViews();


                DataViewHolder adViewHolder = (DataViewHolder) viewHolder;
                if (adViewHolder.adView != null) {
                    adViewHolder.adView.destroy();
                }

                // A new ad view is made on every bind, so each time the row is bound a fresh ad
                // request is issued.
                adViewHolder.adView = new PublisherAdView(activity);


                // MEDIUM_RECTANGLE and LARGE_BANNER map to those sizes; any other value, or none,
                // gets BANNER.
                if ("MEDIUM_RECTANGLE".equals(mDataset.get(position).getAdSize())) {
                    adViewHolder.adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                } else if ("LARGE_BANNER".equals(mDataset.get(position).getAdSize())) {
                    adViewHolder.adView.setAdSizes(AdSize.LARGE_BANNER);
                } else {
                    adViewHolder.adView.setAdSizes(AdSize.BANNER);
                }



                adViewHolder.adView.setAdUnitId(mDataset.get(position).getAdUnitID());

                // layout1 is the same adLayout container cleared above, looked up once in the
                // holder's constructor.
                adViewHolder.layout1.addView(adViewHolder.adView);


                PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();

                // The item's ad target is sent as the SiteID custom targeting value.
                adRequestBuilder.addCustomTargeting("SiteID", mDataset.get(position).getAdTarget());
                final PublisherAdRequest adRequest = adRequestBuilder.build();

                if (adViewHolder.adView.getChildCount() > 0) {
                    adViewHolder.adView.removeAllViews();

                }

                adViewHolder.adView.loadAd(adRequest);

            } else {



                final Item item = mDataset.get(position);

                final DataViewHolder holder = (DataViewHolder) viewHolder;



                holder.catName.setText(item.getCatName());

                holder.title.setText(item.getTitle());

                if (mDataset.get(position).getDescription() != null) {
                    // Trims the text and collapses every whitespace run to one space, so "
                    // Hot\n\n  news " shows as "Hot news".
                    holder.description.setText( item.getDescription().trim().replaceAll("\\s+"," ") );
                } else {
                    holder.description.setText(item.getDescription());
                }




                holder.linkViewDetail.setText(item.getLinkViewDetail());

                // The activity reads this text as the next page URL; STOP tells it to stop paging.
                if (mDataset.get(position).getLinkMore() != null) {
                    holder.linkMore.setText(item.getLinkMore());
                } else {
                    holder.linkMore.setText("STOP");
                }

                String prefLayout = getFromPreferences("LAYOUT");




                // In list layout a picture row shows the medium image beside the description; in
                // other layouts the image takes the description's place. The test is on imgLg, but
                // imgMd is the URL that loads.
                if (prefLayout.equals("LAYOUT_LIST") ) {
                    if (mDataset.get(position).getImgLg() != null) {
                        holder.imgMd.setVisibility(View.VISIBLE);
                        holder.imgMd.setImageUrl(mDataset.get(position).getImgMd(), imageLoader);
                    } else {
                        holder.imgMd.setVisibility(View.GONE);
                    }
                } else {
                    if (mDataset.get(position).getImgLg() != null) {
                        holder.imgMd.setVisibility(View.VISIBLE);
                        holder.imgMd.setImageUrl(mDataset.get(position).getImgMd(), imageLoader);
                        holder.description.setVisibility(View.GONE);
                    } else {
                        holder.imgMd.setVisibility(View.GONE);
                        holder.description.setVisibility(View.VISIBLE);
                    }
                }





                // Every row gets the same grey-tinted circle background.
                holder.imageView.setBackgroundResource(R.drawable.circle);
                holder.imageView.setColorFilter(Color.LTGRAY);



                // The pubDate string is parsed as an RFC 822 date and reformatted; when that
                // yields null, the raw string is shown instead.
                if (FixDate.stringDate(FixDate.parseRfc822DateString(mDataset.get(position).getPubDate())) != null) {

                    holder.pubDate.setText(FixDate.stringDate(FixDate.parseRfc822DateString(mDataset.get(position).getPubDate())));

                } else {
                    holder.pubDate.setText(mDataset.get(position).getPubDate());
                }




            }



        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 entries with the footer on give 11 rows, position 10 being the footer.
        if (show_footer) {
            return mDataset.size()+1;
        } else {
            return mDataset.size();
        }

    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);

            ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.pBar);


        }
    }

    /**
     * These only flip the flag; the caller must notify the adapter afterwards for the row count to
     * change on screen.
     */
    public void hideFooter() {
        show_footer = false;
    }
    public void showFooter() {
        show_footer = true;
    }

    /**
     * Holds the views of both story and ad rows; lookups for ids a layout lacks return null, which
     * the checks below rely on.
     */
    class DataViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public TextView catName = null;
        public TextView title = null;
        public TextView description = null;
        public NetworkImageView imgMd = null;
        public TextView pubDate = null;
        public TextView linkMore = null;
        public TextView linkViewDetail = null;


        public ImageView imageView;
        public LinearLayout layout1;


        public PublisherAdView adView;


        public DataViewHolder(View itemView) {
            super(itemView);

            CardView cardView = itemView.findViewById(R.id.media_card_view);

            this.catName = (TextView) itemView.findViewById(R.id.catName);
            this.imgMd = (NetworkImageView) itemView.findViewById(R.id.thumb);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.description = (TextView) itemView.findViewById(R.id.details);
            this.pubDate = (TextView) itemView.findViewById(R.id.pubDate);
            this.linkMore = (TextView) itemView.findViewById(R.id.linkMore);
            this.linkViewDetail = (TextView) itemView.findViewById(R.id.linkViewDetail);
            this.imageView = (ImageView) this.itemView.findViewById(R.id.cir);

            this.layout1 = (LinearLayout) itemView.findViewById(R.id.adLayout);


            // Only layouts with both a title and a description get the custom fonts; each new
            // holder loads the four typefaces from the assets again.
            if (title != null && description != null) {

                Typeface fontPro = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Roboto-Medium.ttf");
                description.setTypeface(fontPro);

                Typeface fonPubDate = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Roboto-ThinItalic.ttf");
                pubDate.setTypeface(fonPubDate);


                Typeface fontTitle = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Roboto-Bold.ttf");
                title.setTypeface(fontTitle);

                Typeface fontCatName = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Roboto-Italic.ttf");
                catName.setTypeface(fontCatName);


            }





            // Only story rows open the story; ad rows have no title.
            if (title != null) {
                itemView.setOnClickListener(this);
            }

        }


        @Override
        public void onClick(View v) {


            // Reads the item at the holder's current adapter position, so a tap after the list has
            // shifted still opens the row's present item; the title travels under the headline
            // key.
            Intent intent = new Intent(activity, HomeDetail.class);

            final String contentID =  mDataset.get(getAdapterPosition()).getContentID();
            final String title =  mDataset.get(getAdapterPosition()).getTitle();
            final String image =  mDataset.get(getAdapterPosition()).getImgLg();
            final String pubDate =  mDataset.get(getAdapterPosition()).getPubDate();
            final String linkViewDetail =  mDataset.get(getAdapterPosition()).getLinkViewDetail();
            final String link =  mDataset.get(getAdapterPosition()).getLink();



            intent.putExtra("contentID", contentID);
            intent.putExtra("headline", title);
            intent.putExtra("imgLg", image);
            intent.putExtra("pubDate", pubDate);
            intent.putExtra("linkViewDetail", linkViewDetail);
            intent.putExtra("link", link);



            activity.startActivity(intent);



        }
    }






}
