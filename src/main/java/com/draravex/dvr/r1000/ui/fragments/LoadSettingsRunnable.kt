/*
 * Asks the device for its current settings and handles the result on the main thread:
 * SettingsResponseConsumer gets the body, and errors are only logged.
 */
package com.draravex.dvr.r1000.ui.fragments

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions

class LoadSettingsRunnable(private val fragment: SettingsFragment) : Runnable {
    override fun run() {
        // The new subscription replaces whatever fragment.disposable held before.
        fragment.disposable = fragment.client.getCurrentSettings()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SettingsResponseConsumer(fragment), SettingsLoadErrorConsumer, Functions.EMPTY_ACTION, Functions.emptyConsumer())
    }
}
