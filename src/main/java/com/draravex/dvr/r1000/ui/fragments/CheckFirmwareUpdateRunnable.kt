/*
 * Runnable that starts the web firmware update check through the activity-scoped
 * FirmwareUpdateViewModel. It passes the not-restricted network held by the given
 * WifiStateViewModel, read when run executes.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.viewmodels.FirmwareUpdateViewModel
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel

/**
 * функция потока который запускает проверку обновления прошивки в интернете
 */
internal class CheckFirmwareUpdateRunnable(
    private val callback: DvrNetworkCallback,
    private val model: WifiStateViewModel
) : Runnable {

    override fun run() {
        FirmwareUpdateViewModel.of(callback.outerFragment.requireActivity())
            .checkFirmwareUpdateOnWebRx(model.notRestrictedNetwork)
    }
}
