/*
 * Logs a debug message when the setTripFragment stream completes; it holds no state.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.util.Log
import io.reactivex.functions.Action

internal object TripFragmentCompleteAction : Action {
    override fun run() {
        Log.d("RX_JAVA", "setTripFragment onComplete")
    }
}
