/*
 * On confirmation, cancels and deletes every download in the shared fetch instance, clears the
 * app's notifications, then opens the fragment's SD format menu.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.draravex.dvr.r1000.MainApplication

class FormatSdConfirmCallback(private val fragment: SettingsFragment) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        val mainApplication = MainApplication.instance
        // If fetch is null, the safe calls skip both cancelling and deleting.
        MainApplication.fetch?.cancelAll()
        MainApplication.fetch?.deleteAll()
        mainApplication.notificationManager.cancelAll()
        fragment.formatSDMenu()
    }
}
