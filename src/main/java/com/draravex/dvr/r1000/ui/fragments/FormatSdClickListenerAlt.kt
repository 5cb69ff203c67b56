package com.draravex.dvr.r1000.ui.fragments

import android.view.View

import com.draravex.dvr.r1000.MainApplication

/**
 * The active-loading result goes to SettingsLoadingStatusCallback, which decides what happens next.
 */
class FormatSdClickListenerAlt(private val fragment: SettingsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        MainApplication.getIsActiveLoading(SettingsLoadingStatusCallback(fragment))
    }
}
