package com.draravex.dvr.r1000.ui.fragments;

/**
 * Deletion events carry the item's id and file type, with SD and DVR removals reported separately.
 */
public interface FileChangeCallback {

    void onStartDelete(int fileType);

    void onFileDeleteFromSD(int id, int fileType);

    void onFileDeleteFromDVR(int id, int fileType);
}
