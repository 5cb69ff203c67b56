package com.draravex.dvr.r1000.ui.fragments;

import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.model.Trip;
import com.draravex.dvr.r1000.utils.Utils;

/**
 * Refreshes length and speed once Utils.calculateTripInfo finishes. It reads the captured trip,
 * not listItem, so it relies on that same trip being filled in. Errors leave the labels as
 * updateFromBundle set them.
 */
public class VideoPageFragment$4 implements Utils.OnListReadyCallback {
    public final Trip currentTrip;
    public final VideoPageFragment fragment;

    public VideoPageFragment$4(VideoPageFragment fragment, Trip trip) {
        this.fragment = fragment;
        this.currentTrip = trip;
    }

    @Override // com.draravex.dvr.r1000.utils.Utils.OnListReadyCallback
    public void onListReady() {
    }

    @Override // com.draravex.dvr.r1000.utils.Utils.OnListReadyCallback
    public void onTripCalculated(DvrListItem listItem) {
        // Formats the new figures again: the getters below keep the first (empty) text otherwise.
        this.currentTrip.getTripInfo(this.fragment.context);
        String length = this.currentTrip.getFormattedDistance(this.fragment.context);
        String speed = this.currentTrip.getFormattedSpeed(this.fragment.context);
        this.fragment.tripLength.setText(length);
        this.fragment.tripSpeed.setText(speed);
    }

    @Override // com.draravex.dvr.r1000.utils.Utils.OnListReadyCallback
    public void onError(Throwable throwable) {
    }
}
