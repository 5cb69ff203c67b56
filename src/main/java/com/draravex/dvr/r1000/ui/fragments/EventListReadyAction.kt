/*
 * Marks the event list ready, then requests the parking list from CanvasUtils.getParkingList with
 * 30 and 0. Each item goes to ParkingFilesConsumer, and PhotoSubscribeAction runs when the request
 * completes. The subscription is kept in the fragment's disposeParking, where it can be disposed.
 */
package com.draravex.dvr.r1000.ui.fragments

import androidx.transition.CanvasUtils

import io.reactivex.functions.Action

class EventListReadyAction(private val fragment: MainFragment) : Action {
    override fun run() {
        fragment.eventListReady = true
        fragment.disposeParking = CanvasUtils.getParkingList(fragment.context, 30, 0)
                .doOnComplete(PhotoSubscribeAction(fragment))
                .subscribe(ParkingFilesConsumer(fragment)) {
                    // A failed request still goes on to the photos, as on completion.
                    it.printStackTrace()
                    PhotoSubscribeAction(fragment).run()
                }
    }
}
