/*
 * Declares callbacks for the stages of a trip deletion, each tagged with a list category, plus a
 * pagination request.
 */
package com.draravex.dvr.r1000.ui.fragments;

public interface UpdateFragmentListener {
    void onStartDeleteTrip(int listCategory);

    void onTripDeletedFromSD(int groupId, int listCategory);

    void onTripDeletedFromDVR(int groupId, int listCategory);

    void onPaginatingRequest();
}
