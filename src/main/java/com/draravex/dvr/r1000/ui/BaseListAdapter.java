/*
 * Backs a RecyclerView with a flat list of DvrListItem rows and picks a trip, date or photo view
 * holder from each item's getItemType. Subclasses fill itemList, which drives the count, the view
 * type and the binding, and events, the ungrouped list that opened pages page through. Trip and
 * photo rows get a click handler that opens a photo gallery page for photo files or a video page
 * otherwise, passing it with the owner fragment to CanvasUtils.push. Both handlers read owner,
 * events and updateListener from DvrItemAdapter, so the adapter must be that subclass whenever
 * those row types are created.
 */
package com.draravex.dvr.r1000.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.CanvasUtils;

import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.model.DvrFile;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.ui.fragments.PhotoGalleryPageFragment;
import com.draravex.dvr.r1000.ui.fragments.VideoPageFragment;
import com.draravex.dvr.r1000.ui.viewholders.DateViewHolder;
import com.draravex.dvr.r1000.ui.viewholders.PhotoViewHolder;
import com.draravex.dvr.r1000.ui.viewholders.TripViewHolder;
import com.draravex.dvr.r1000.ui.viewholders.ViewHolder;

import java.util.ArrayList;

public abstract class BaseListAdapter extends RecyclerView.Adapter {

    /**
     * Items the gallery and video pages page through; the page starts at a tapped item's index in
     * this list, not at its row position.
     */
    public ArrayList<DvrListItem> events = new ArrayList<>();

    /**
     * Rows actually displayed, in display order; every position RecyclerView passes in indexes
     * this list.
     */
    public ArrayList<DvrListItem> itemList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return itemList != null ? itemList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own item type selects which branch of onCreateViewHolder builds its holder.
        return itemList.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder built below is cast to this app's ViewHolder, whose bind takes the row's
        // DvrListItem.
        ViewHolder vh = (ViewHolder) holder;
        vh.bind(itemList.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any type other than event or date falls through to a photo row.
        if (viewType == DvrListItem.TYPE_EVENT) {
            viewHolder = new TripViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.trip_list_item, parent, false),
                    position -> {
                        DvrItemAdapter adapter = (DvrItemAdapter) this;
                        // The position comes from the holder at click time and may lie past the
                        // end if the list has shrunk; such clicks are logged and dropped.
                        if (position >= adapter.getItemCount()) {
                            Log.e("DvrItemAdapter", "DvrItemAdapter.onItemClick out of bound: " + position + " of " + adapter.getItemCount());
                            return;
                        }
                        DvrListItem item = adapter.itemList.get(position);
                        // file type 6 is a picture
                        if (item.getFileType() == DvrFile.FILE_TYPE_PHOTO) {
                            // The gallery receives the whole events list and the item's index in
                            // it, so it can move on to neighbouring items.
                            CanvasUtils.push(adapter.owner, PhotoGalleryPageFragment.newInstance(adapter.events, adapter.events.indexOf(item), adapter.updateListener));
                        } else {
                            // The video page gets the item itself plus the list and index; its
                            // update listener is set separately after construction.
                            VideoPageFragment fragment = VideoPageFragment.newInstance(item, adapter.events, adapter.events.indexOf(item));
                            fragment.setUpdateFragmentListener(adapter.updateListener);
                            CanvasUtils.push(adapter.owner, fragment);
                        }
                    }
                    , new AdapterHolder(this));
        } else if (viewType == DvrListItem.TYPE_DATE) {
            viewHolder = new DateViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.trip_list_date_item, parent, false));
        } else {
            // Photo rows run the same click logic as trip rows.
            viewHolder = new PhotoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_list_item, parent, false),
                    position -> {
                        DvrItemAdapter adapter = (DvrItemAdapter) this;
                        if (position >= adapter.getItemCount()) {
                            Log.e("DvrItemAdapter", "DvrItemAdapter.onItemClick out of bound: " + position + " of " + adapter.getItemCount());
                            return;
                        }
                        DvrListItem item = adapter.itemList.get(position);
                        // file type 6 is a picture
                        if (item.getFileType() == DvrFile.FILE_TYPE_PHOTO) {
                            CanvasUtils.push(adapter.owner, PhotoGalleryPageFragment.newInstance(adapter.events, adapter.events.indexOf(item), adapter.updateListener));
                        } else {
                            VideoPageFragment fragment = VideoPageFragment.newInstance(item, adapter.events, adapter.events.indexOf(item));
                            fragment.setUpdateFragmentListener(adapter.updateListener);
                            CanvasUtils.push(adapter.owner, fragment);
                        }
                    }
                    , new AdapterHolder(this));
        }

        return viewHolder;
    }
}
