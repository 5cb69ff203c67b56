package com.draravex.dvr.r1000.ui.fragments;

/**
 * Callbacks from trip lists for deletion start, deletion results per source, and paging requests.
 */
public interface UpdateFragmentListener {
    void onStartDeleteTrip(int position);

    void onTripDeletedFromSD(int position, int count);

    void onTripDeletedFromDVR(int position, int count);

    void onPaginatingRequest();
}
