package com.draravex.dvr.r1000.ui.fragments;

import androidx.transition.CanvasUtils;

import com.draravex.dvr.r1000.R;

public class DeleteCallback implements FileChangeCallback {

    public final ListPageFragment fragment;

    public DeleteCallback(ListPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFileDeleteFromDVR(int cameraType, int event) {
        // The refresh runs 1000 ms later on the fragment's handler, which exists only after
        // onViewCreated.
        fragment.handler.postDelayed(new TripDeletedFromDvrRunnable(this, cameraType, event), 1000);
    }

    @Override
    public void onFileDeleteFromSD(int cameraType, int event) {
        fragment.handler.postDelayed(new TripDeletedFromSdRunnable(this, cameraType, event), 1000);
    }

    @Override
    public void onStartDelete(int event) {
        // Events 6, 5 and 3 get their own titles. Every other value falls back to the event title.
        String title = event == 6 ? fragment.getString(R.string.delete_photo_process)
                : event == 5 ? fragment.getString(R.string.delete_parking_process)
                : event == 3 ? fragment.getString(R.string.delete_trip_process)
                : fragment.getString(R.string.delete_event_process);

        fragment.progressDialog = CanvasUtils.showProgressDialog(fragment.requireContext(), title);
        // The dialog closes after 5000 ms whether or not deletion finished. onPause also dismisses
        // it.
        CanvasUtils.delayedCloseDialog(fragment.progressDialog, 5000);
    }
}
