/*
 * Cancels the download and format flow while a load is active, and otherwise opens the SD format
 * menu.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.MainApplication

class SettingsLoadingStatusCallback(private val fragment: SettingsFragment) : MainApplication.LoadingStatusCallback {
    override fun isLoading(loading: Boolean) {
        if (loading) {
            fragment.cancelDownloadAndFormatDialog()
        } else
            fragment.formatSDMenu()
    }
}
