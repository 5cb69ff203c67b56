package com.draravex.dvr.r1000.ui.fragments;

import androidx.transition.CanvasUtils;

import com.draravex.r1000.utils.ThreadUtils;

/**
 * Deletion results. The list listener is told first, then the player is rewound on the UI thread
 * and the page closes. updateFragmentListener must be set before any delete completes.
 */
@SuppressWarnings("ConstantConditions")
public class VideoPageFragment$3 implements FileChangeCallback {

    public final VideoPageFragment fragment;

    public VideoPageFragment$3(VideoPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFileDeleteFromDVR(int removedTripPosition, int playingTripPosition) {
        fragment.updateFragmentListener.onTripDeletedFromDVR(removedTripPosition, playingTripPosition);
        if (fragment.videoPlayer != null) {
            fragment.requireActivity().runOnUiThread(() -> fragment.videoPlayer.seekTo(0));
        }
        CanvasUtils.backHome(fragment);
    }

    @Override
    public void onFileDeleteFromSD(int removedTripPosition, int playingTripPosition) {
        // Reported on FilesUtils.removeExecutor: the list update and the page's close run on the
        // main thread.
        ThreadUtils.mainHandler.post(() -> {
            fragment.updateFragmentListener.onTripDeletedFromSD(removedTripPosition, playingTripPosition);
            if (fragment.videoPlayer != null) {
                fragment.requireActivity().runOnUiThread(() -> fragment.videoPlayer.seekTo(0));
            }
            CanvasUtils.backHome(fragment);
        });
    }

    @Override
    public void onStartDelete(int tripId) {
        fragment.updateFragmentListener.onStartDeleteTrip(tripId);
    }
}
