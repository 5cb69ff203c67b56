/*
 * Handles a failed settings load by logging a fixed message; the throwable's details are dropped.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.util.Log

import io.reactivex.functions.Consumer

object SettingsLoadErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Log.d("getSettings", "error")
    }
}
