/*
 * Reports delete progress for a list page back to its ListPageFragment. A start notice shows a
 * progress dialog titled by file type. Each finished deletion, from the recorder or from the SD
 * card, is passed with its id and file type to a runnable posted one second later on the
 * fragment's handler, so that handler must exist first.
 */
package com.draravex.dvr.r1000.ui.fragments;

import androidx.transition.CanvasUtils;

import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.model.DvrFile;

public class DeleteCallback implements FileChangeCallback {

    public final ListPageFragment fragment;

    public DeleteCallback(ListPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFileDeleteFromDVR(int id, int fileType) {
        // Both finish paths wait the same 1000 ms, and each runnable gets this callback rather
        // than the fragment, reaching the fragment through the public field.
        fragment.handler.postDelayed(new TripDeletedFromDvrRunnable(this, id, fileType), 1000);
    }

    @Override
    public void onFileDeleteFromSD(int id, int fileType) {
        fragment.handler.postDelayed(new TripDeletedFromSdRunnable(this, id, fileType), 1000);
    }

    @Override
    public void onStartDelete(int fileType) {
        // Photos, parking and trips get their own titles. Every other type falls back to the event title.
        String title = fileType == DvrFile.FILE_TYPE_PHOTO ? fragment.getString(R.string.delete_photo_process)
                : fileType == DvrFile.FILE_TYPE_PARKING ? fragment.getString(R.string.delete_parking_process)
                : fileType == DvrFile.FILE_TYPE_NORMAL ? fragment.getString(R.string.delete_trip_process)
                : fragment.getString(R.string.delete_event_process);

        // The dialog is stored on the fragment so onPause can dismiss it, and it is also passed to
        // delayedCloseDialog with 5000 ms.
        fragment.progressDialog = CanvasUtils.showProgressDialog(fragment.requireContext(), title);
        CanvasUtils.delayedCloseDialog(fragment.progressDialog, 5000);
    }
}
