package com.draravex.dvr.r1000.ui.fragments;

/**
 * The About screen's website link while connected to the DVR.
 */
public interface OpenUrlListener {
    void openUrl();

    void onNoInternet();
}
