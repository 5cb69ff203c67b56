/*
 * Only logs a failed trip list request, printing the stack trace and a debug line; no fragment
 * state changes. It is a single shared object because it holds no state.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.util.Log

import io.reactivex.functions.Consumer

object TripListErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
        Log.d("Connection_LOG", "getTripList error")
    }
}
