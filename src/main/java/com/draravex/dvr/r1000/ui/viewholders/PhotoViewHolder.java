/*
 * Binds one photo row: a center-cropped thumbnail, its start time, a badge for where the file is
 * stored, and download indicators. A tap on the row root goes to the onItemClick callback, and a
 * tap on the more button posts a delayed menu task to the DvrItemAdapter held in adapterHolder.
 * Both listeners keep this holder and read its adapter position only when tapped.
 */
package com.draravex.dvr.r1000.ui.viewholders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.model.DvrFile;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.ui.AdapterHolder;
import com.draravex.dvr.r1000.utils.DebounceClickListener;
import com.draravex.dvr.r1000.utils.function.IntConsumer;
import com.squareup.picasso.Picasso;

public class PhotoViewHolder extends ViewHolder {

    public final ImageView photo;
    public final View root;
    public final TextView time;
    public final FrameLayout more;
    public final ImageView downloadedIcon;
    public final ProgressBar downloadProgress;
    public final ImageView pauseIcon;
    public final ImageView waitIcon;

    /**
     * Receives the adapter position from PhotoViewHolderRootClickListener.
     */
    public final IntConsumer onItemClick;
    public final AdapterHolder adapterHolder;


    public PhotoViewHolder(View itemView, IntConsumer onItemClick, AdapterHolder adapterHolder) {
        super(itemView);

        this.onItemClick = onItemClick;
        this.adapterHolder = adapterHolder;

        this.photo = itemView.findViewById(R.id.photo_thumb);
        this.root = itemView.findViewById(R.id.holder_photo_root);
        this.time = itemView.findViewById(R.id.video_time);
        this.more = itemView.findViewById(R.id.video_more);
        this.downloadedIcon = itemView.findViewById(R.id.photo_downloaded_icon);
        this.downloadProgress = itemView.findViewById(R.id.download_icon);
        this.pauseIcon = itemView.findViewById(R.id.pause_icon);
        this.waitIcon = itemView.findViewById(R.id.wait_icon);
    }

    @Override
    public void bind(DvrListItem item) {

        // Listeners are attached again on every bind, and each wraps this holder rather than the
        // item, so a recycled holder reports its current position.
        DebounceClickListener.set(root, new PhotoViewHolderRootClickListener(this));
        DebounceClickListener.set(more, new PhotoViewHolderMoreClickListener(this));

        String photoSource;
        // A camera-stored photo gets no badge; a local photo shows the first download icon for
        // FILE_LOCATION_MULTIPLE and the second for any other location.
        if(item.getFilesSource() == DvrFile.FILE_LOCATION_DVR){
            downloadedIcon.setVisibility(View.GONE);
            photoSource = item.getFullPath();
        }else {
            downloadedIcon.setVisibility(View.VISIBLE);
            photoSource = "file://"+ item.getFullPath();
            if(item.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                downloadedIcon.setImageResource(R.drawable.ic_photo_download1);
            }else {
                downloadedIcon.setImageResource(R.drawable.ic_photo_download2);
            }
        }

        // Indicators by status: 2 shows the progress bar at the item's progress, 1 shows the pause
        // icon, 3 shows the wait icon, and 0 or 4 hides all three.
        if (item.getDownloadingStatus() == 2) {
            pauseIcon.setVisibility(View.GONE);
            waitIcon.setVisibility(View.GONE);
            downloadProgress.setVisibility(View.VISIBLE);
            downloadProgress.setProgress(item.getDownloadingProgress());
        } else {
            downloadProgress.setVisibility(View.GONE);
        }

        if (item.getDownloadingStatus() == 1) {
            downloadProgress.setVisibility(View.GONE);
            pauseIcon.setVisibility(View.VISIBLE);
            waitIcon.setVisibility(View.GONE);
        }

        if (item.getDownloadingStatus() == 0 || item.getDownloadingStatus() == 4) {
            downloadProgress.setVisibility(View.GONE);
            pauseIcon.setVisibility(View.GONE);
            waitIcon.setVisibility(View.GONE);
        }

        if (item.getDownloadingStatus() == 3) {
            downloadProgress.setVisibility(View.GONE);
            pauseIcon.setVisibility(View.GONE);
            waitIcon.setVisibility(View.VISIBLE);
        }

        // fit() waits until the ImageView is measured and centerCrop fills it; Picasso replaces
        // any pending request for this view and shows the placeholder until the new image arrives.
        Picasso.get().load(photoSource).fit().centerCrop().placeholder(R.drawable.empty_photo).into(photo);

        time.setText(item.getStartTimeString());
    }
}
