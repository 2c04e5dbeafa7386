package com.pridera.app.garagesales;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridera.app.R;
import com.pridera.app.garagesales.pojo.Annotation;

import java.util.ArrayList;

/**
 * Holds the caller's list itself, not a copy, so rows added through addData also appear in that
 * list.
 */
public class MapAdapter extends RecyclerView.Adapter<MapAdapter.ViewHolder> {

    private ArrayList<Annotation> mDataset;

    /**
     * A null batch is ignored and the count stays the same.
     */
    public void addData(ArrayList<Annotation> items) {

        if(items != null)
        {
            // Capture the old size before appending, so the insert notification starts at the
            // first new row. With 4 rows plus 3 new ones, it reports positions 4 to 6.
            int start = mDataset.size();
            mDataset.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }


    public MapAdapter(Activity activity, ArrayList<Annotation> myDataset) {

        // Keeps this exact list reference. MapsActivity passes PostList and later reads markers
        // back from it.
        this.mDataset = myDataset;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {

        // inflate a new row view
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_maps, parent, false);

        ViewHolder vh = new ViewHolder(rowView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.title.setText(mDataset.get(position).getTitle());
        holder.description.setText(mDataset.get(position).getDescription());
        holder.contentID.setText(mDataset.get(position).getContentID());
        holder.longitude.setText(mDataset.get(position).getLongitude());
        holder.latitude.setText(mDataset.get(position).getLatitude());
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataset == null ? 0 : mDataset.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView contentID = null;
        public TextView title = null;
        public TextView description = null;
        public TextView longitude = null;
        public TextView latitude = null;

        public ViewHolder(View v)
        {
            super(v);

            contentID = (TextView) v.findViewById(R.id.contentID);
            // The headline and subHeadline views show the title and description.
            title = (TextView) v.findViewById(R.id.headline);
            description = (TextView) v.findViewById(R.id.subHeadline);
            longitude = (TextView) v.findViewById(R.id.body);
            latitude = (TextView) v.findViewById(R.id.body);
        }
    }
}
