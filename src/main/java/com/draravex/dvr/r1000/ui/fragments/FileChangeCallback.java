package com.draravex.dvr.r1000.ui.fragments;

/**
 * Deletion events are keyed by list position, with SD and DVR removals reported separately.
 */
public interface FileChangeCallback {

    void onStartDelete(int position);

    void onFileDeleteFromSD(int remaining, int position);

    void onFileDeleteFromDVR(int remaining, int position);
}
