/*
 * Binds one trip video row: start and end time, trip info text, a storage-location icon, a camera
 * marker and download indicators. It follows the same pattern as PhotoViewHolder: the row root
 * sends its adapter position to onItemClick, and the more button posts a delayed menu task through
 * the DvrItemAdapter in adapterHolder.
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

public class TripViewHolder extends ViewHolder {

    public final TextView time;
    public final TextView tripInfo;
    public final ImageView icon;
    public final FrameLayout more;
    public final View root;
    public final TextView rearFrontText;

    public final ProgressBar downloadProgress;
    public final ImageView pauseIcon;
    public final ImageView waitIcon;

    /**
     * Called with the row's adapter position by TripViewHolderRootClickListener.
     */
    public final IntConsumer onItemClick;
    public final AdapterHolder adapterHolder;

    public TripViewHolder(View itemView, IntConsumer onItemClick, AdapterHolder adapterHolder) {
        super(itemView);

        this.onItemClick = onItemClick;
        this.adapterHolder = adapterHolder;

        this.time = itemView.findViewById(R.id.video_time);
        this.tripInfo = itemView.findViewById(R.id.video_info);
        this.icon = itemView.findViewById(R.id.video_icon);
        this.more = itemView.findViewById(R.id.video_more);
        this.root = itemView.findViewById(R.id.holder_video_root);
        this.rearFrontText = itemView.findViewById(R.id.rear_front);
        downloadProgress = itemView.findViewById(R.id.download_icon);
        pauseIcon = itemView.findViewById(R.id.pause_icon);
        waitIcon = itemView.findViewById(R.id.wait_icon);
    }

    @Override
    public void bind(DvrListItem item) {

        // Listeners are set on every bind so that they reference this holder; positions are read
        // when tapped, not when bound.
        DebounceClickListener.set(root, new TripViewHolderRootClickListener(this));
        DebounceClickListener.set(more, new TripViewHolderMoreClickListener(this));

        // Camera id 1 shows the marker holding a single space, id 2 shows R, and any other id
        // removes the marker from the layout with GONE.
        if(item.getCameraId() == 1) {
            rearFrontText.setVisibility(View.VISIBLE);
            rearFrontText.setText(" ");
        }else if(item.getCameraId() == 2) {
            rearFrontText.setVisibility(View.VISIBLE);
            rearFrontText.setText("R");
        } else {
            rearFrontText.setVisibility(View.GONE);
        }

        // These are the same indicator rules as photo rows: status 2 shows the progress bar with
        // the item's progress, 1 shows the pause icon, 3 shows the wait icon, and 0 or 4 hides all
        // three.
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

        // default shares the FILE_LOCATION_DVR branch, so any location other than SD or MULTIPLE
        // shows the plain video icon; the order of the cases does not matter because each one ends
        // with break.
        switch (item.getFilesSource()){
            case DvrFile.FILE_LOCATION_SD:
                icon.setImageResource(R.drawable.ic_video_download2);
                break;
            case DvrFile.FILE_LOCATION_DVR:
            default:
                icon.setImageResource(R.drawable.ic_video);
                break;
            case DvrFile.FILE_LOCATION_MULTIPLE:
                icon.setImageResource(R.drawable.ic_video_download1);
                break;
        }

        tripInfo.setText(item.getTripInfo(itemView.getContext()));
        // Joins the start and end times with a dash, so start 10:05 and end 10:20 read as 10:05 -
        // 10:20.
        time.setText(String.format("%s - %s", item.getStartTimeString(), item.getEndTimeString()));

    }
}
