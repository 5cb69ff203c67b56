/*
 * Reacts to each WifiConnectionState change according to its ordinal. Ordinal 0 opens a
 * cancellable, indeterminate progress dialog and keeps it in the fragment's
 * connectingProgressDialog. Ordinal 1 reports the connected SSID to the fragment, and ordinal 2
 * hands off to connectionLost. Ordinal 4 acts only when the device is not connected and runs
 * Android 10 or later: it dismisses that progress dialog and shows a dialog that leads to
 * settings. Every other ordinal is ignored. The SSID and the connected flag are read from the
 * WifiStateViewModel scoped to the fragment's activity, so the fragment must be attached when a
 * change arrives.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.os.Build

import androidx.lifecycle.Observer
import androidx.transition.CanvasUtils

import com.afollestad.materialdialogs.MaterialDialog
import com.draravex.dvr.r1000.R
import com.draravex.dvr.r1000.utils.DialogNegativeCallback
import com.draravex.dvr.r1000.viewmodels.WifiConnectionState
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel

class ConnectionStateObserver(private val fragment: MainFragment) : Observer<WifiConnectionState> {
    override fun onChanged(connectionState: WifiConnectionState) {
        // Dispatched by the position of the state in its enum
        when (connectionState.ordinal) {
            0 -> {
                val context = fragment.context
                val dialogMessage = fragment.getString(R.string.connection_progress_dialog_message)
                // Cancelling goes through ConnectingCancelCallback, which is wrapped in
                // DialogNegativeCallback and used as MaterialDialog's negative-button handler.
                val callback = ConnectingCancelCallback(fragment)
                MaterialDialog.Builder(context).apply {
                    title(dialogMessage)
                    progress(true, 100)
                    progressIndeterminateStyle(true)
                    negativeText(context.getString(R.string.cancel))
                    canceledOnTouchOutside(false)
                    onNegative(DialogNegativeCallback(callback))
                }.show().let {
                    // Stored on the fragment so that ordinal 4 can dismiss it later; the same
                    // dialog is also passed to CanvasUtils.delayedCloseDialog with 15000.
                    fragment.connectingProgressDialog = it
                    CanvasUtils.delayedCloseDialog(it, 15000)
                }
            }
            // The SSID is taken from the activity-scoped view model, not from the observed state
            // value.
            1 -> fragment.dispatchOnConnected(
                    WifiStateViewModel.of(fragment.requireActivity()).connectionState.SSID, true)
            2 -> fragment.connectionLost()
            4 -> {
                // Reads the view model's current connection flag instead of the value passed in.
                if (!WifiStateViewModel.of(fragment.requireActivity()).connectionState.isConnected &&
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    fragment.connectingProgressDialog?.let {
                        it.dismiss()
                        // Cleared after dismissing so a later ordinal-4 pass skips the dismiss.
                        fragment.connectingProgressDialog = null
                    }
                    CanvasUtils.disconnectAndActionCallbackDialog(
                            fragment.requireContext(),
                            fragment.getString(R.string.need_connect_to_dvr_network_message),
                            fragment.getString(R.string.connection_lost_toast),
                            fragment.getString(R.string.go_to_settings_button),
                            GoToSettingsCallback(fragment))
                }

            }
            else -> {
            }
        }
    }
}
