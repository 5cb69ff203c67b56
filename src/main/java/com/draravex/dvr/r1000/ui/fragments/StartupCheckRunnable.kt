/*
 * Chooses the next startup step from FirmwareUpdateViewModel's flags. During a firmware check it
 * switches the UI mode. On the first run it requests the device ID for an update check. Otherwise
 * it enters playback mode and then shows trips.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.util.Log
import com.draravex.dvr.r1000.rest.RestFactory
import com.draravex.dvr.r1000.utils.DvrModeUtils
import com.draravex.dvr.r1000.utils.Settings
import com.draravex.dvr.r1000.viewmodels.FirmwareUpdateViewModel

class StartupCheckRunnable(private val fragment: MainFragment) : Runnable {

    override fun run() {
        val model = FirmwareUpdateViewModel.of(fragment.requireActivity())
        // While a firmware check is running, switch the DVR UI mode to 1 and continue in
        // ModeChangeReplyCallback.
        if (model.isFirmwareCheckInProgress) {
            DvrModeUtils.changeDvrUiMode(
                RestFactory.getService(Settings.getDvrIp(fragment.context)), 1,
                ModeChangeReplyCallback(fragment)
            )
        } else if (!model.checkedOnStartup) {
            // The flag is set before the request is sent, so later runs go straight to playback
            // even if the request fails.
            model.checkedOnStartup = true
            RestFactory.getService(Settings.getDvrIp(fragment.context)).deviceId.enqueue(DeviceIdUpdateCheckCallback(fragment))
        } else {
            Log.d("Connection_LOG", "enter palyback mode")
            DvrModeUtils.enterPlaybackMode(fragment.context, SetTripFragmentRunnable(fragment))
        }
    }

}
