package com.draravex.dvr.r1000.ui.fragments;

import androidx.transition.CanvasUtils;

import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel;

/**
 * Popup menu actions for the trip on this page. Each download action is sent with its own action
 * name.
 */
@SuppressWarnings("ConstantConditions")
public class VideoPageFragment$1 implements OnPopupMenuClickListener {

    public final VideoPageFragment fragment;

    public VideoPageFragment$1(VideoPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSaveClick(DvrListItem listItem) {
        CanvasUtils.sendDownloadAction(fragment.requireContext(), listItem, "com.draravex.action_download_start");
    }

    @Override
    public void onPauseDownloadClick(DvrListItem listItem) {
        CanvasUtils.sendDownloadAction(fragment.requireContext(), listItem, "com.draravex.action_pause");
    }

    @Override
    public void onContinueDownloadClick(DvrListItem listItem) {
        CanvasUtils.sendDownloadAction(fragment.requireContext(), listItem, "com.draravex.action_resume");
    }

    @Override
    public void onCancelDownloadClick(DvrListItem listItem) {
        CanvasUtils.sendDownloadAction(fragment.requireContext(), listItem, "com.draravex.action_cancel");
    }

    @Override
    public void onDeleteClick(DvrListItem listItem) {
        // 2 lets the user choose where to delete from, 1 removes from the DVR and 0 from the SD
        // card. Other values do nothing.
        if (listItem.getFilesSource() == 2) {
            CanvasUtils.removeFromWhereDialog(fragment.getContext(), listItem, fragment.callback);
        } else if (listItem.getFilesSource() == 1) {
            CanvasUtils.showRemoveFromDVRDialog(fragment.getContext(), listItem, fragment.callback);
        } else if (listItem.getFilesSource() == 0) {
            CanvasUtils.showRemoveFromSDDialog(fragment.getContext(), listItem, fragment.callback);
        }
    }

    @Override
    public void onShareClick(DvrListItem listItem) {
        // While the Wi-Fi view model reports a connection, sharing goes through
        // disconnectAndShareDialog; otherwise the trip is shared directly.
        if (WifiStateViewModel.of(fragment.requireActivity()).connectionState.isConnected) {
            CanvasUtils.disconnectAndShareDialog(fragment.requireContext(), listItem);
        } else {
            FilesUtils.shareTrips(fragment.getContext(), listItem);
        }
    }

    @Override
    public void onRotateClick() {
        // Flips between 0 and 180 degrees.
        fragment.currentAngle += 180;
        if (fragment.currentAngle == 360) fragment.currentAngle = 0;
        fragment.videoPlayerFrame.setAngle(fragment.currentAngle);
    }
}
