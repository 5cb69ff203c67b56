/*
 * Starts SD card formatting on the device. It shows a progress dialog that closes itself after 10
 * s, schedules the disconnect from the device, and sends the property SD0 with the value format,
 * whose reply goes to FormatSdCallback.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.os.Handler

import androidx.transition.CanvasUtils

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.draravex.dvr.r1000.MainApplication
import com.draravex.dvr.r1000.R
import com.draravex.dvr.r1000.rest.RestService

class FormatSdProgressCallback(private val fragment: SettingsFragment, private val client: RestService) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        fragment.progressDialog = CanvasUtils.showProgressDialog(fragment.context, fragment.getString(R.string.formatting_process_message))
        CanvasUtils.delayedCloseDialog(fragment.progressDialog, 10000)
        val mainApplication = MainApplication.instance
        // disconnectFromDvr runs 15 s later, 5 s after the progress dialog has
        // closed.
        Handler().postDelayed(mainApplication.disconnectFromDvr, 15000)
        // The request is sent after both timers are set, so the dialog closes and the disconnect
        // runs whatever the reply is.
        client.sendDvrProperty("SD0", "format").enqueue(SettingsFragment.FormatSdCallback(fragment))
    }
}
