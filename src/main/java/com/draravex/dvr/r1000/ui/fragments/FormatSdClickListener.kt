package com.draravex.dvr.r1000.ui.fragments

import android.view.View

import com.draravex.dvr.r1000.MainApplication

class FormatSdClickListener(private val fragment: SettingsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // The active-loading result goes to SettingsLoadingStatusCallback, which decides what
        // happens next.
        MainApplication.getIsActiveLoading(SettingsLoadingStatusCallback(fragment))
    }
}
