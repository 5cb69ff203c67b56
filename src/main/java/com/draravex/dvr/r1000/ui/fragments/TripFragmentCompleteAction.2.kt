package com.draravex.dvr.r1000.ui.fragments

import android.util.Log

import io.reactivex.functions.Action

/**
 * Only logs completion of the setTripFragment stream.
 */
object TripFragmentCompleteAction : Action {
    override fun run() {
        Log.d("RX_JAVA", "setTripFragment onComplete")
    }

}
