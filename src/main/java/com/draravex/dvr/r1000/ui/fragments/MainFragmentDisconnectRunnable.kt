/*
 * Stops any download and disconnects through the application, then shows a disconnect progress
 * dialog for the user.
 */
package com.draravex.dvr.r1000.ui.fragments

import androidx.transition.CanvasUtils
import com.draravex.dvr.r1000.MainApplication
import com.draravex.dvr.r1000.R

class MainFragmentDisconnectRunnable(private val fragment: MainFragment) : Runnable {
    override fun run() {
        MainApplication.instance.cancelDownloadAndDisconnect()
        val progressDialog = CanvasUtils.showProgressDialog(fragment.context, fragment.context.getString(R.string.disconnect_from_dvr))
        // The dialog's close is scheduled for a fixed 5000 delay rather than tied to the end of
        // the disconnect call.
        CanvasUtils.delayedCloseDialog(progressDialog, 5000)
    }
}
