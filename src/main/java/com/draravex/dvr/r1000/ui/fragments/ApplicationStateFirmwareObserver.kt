/*
 * Observer of an internet-connection flag that carries out an action the application state has
 * left pending, once a usable network is present. It reads the ApplicationStateViewModel of the
 * fragment's activity. State 5 opens the firmware link read from the chosen firmware file. The
 * CHECK_UPDATE_DIALOG state shows a progress dialog and starts the web update check. In both
 * branches the state is set back to 1 before acting, so a later emission does not repeat the
 * action.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Observer
import androidx.transition.CanvasUtils
import com.draravex.dvr.r1000.R
import com.draravex.dvr.r1000.utils.FilesUtils
import com.draravex.dvr.r1000.viewmodels.ApplicationStateViewModel
import com.draravex.dvr.r1000.viewmodels.FirmwareUpdateViewModel
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel

/**
 * функция наблюдатель, выполняющая отложенное действие состояния приложения
 * (открыть ссылку на прошивку или проверить обновление)
 */
internal class ApplicationStateFirmwareObserver(
    private val fragment: FirmwareUpdateFragment,
    private val wifiModel: WifiStateViewModel,
    private val firmwareModel: FirmwareUpdateViewModel
) : Observer<Boolean> {

    override fun onChanged(connectedToInternet: Boolean) {
        // Nothing happens unless a not-restricted network is known and the flag is true; a false
        // emission leaves the pending state as it is.
        if (wifiModel.notRestrictedNetwork != null && connectedToInternet) {
            val stateModel =
                ApplicationStateViewModel.of(fragment.requireActivity())
            if (stateModel.applicationState == 5) {
                // If the file yields no link, the fixed fallback address below is opened instead.
                val link: String? = FilesUtils.readNewFirmwareLink(
                    firmwareModel.firmwareFile
                )
                stateModel.applicationState = 1
                fragment.requireContext().startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(link ?: "https://www.vendor.example/")
                    )
                )
                // открыть ссылку
            } else if (stateModel.applicationState == FirmwareUpdateFragment.CHECK_UPDATE_DIALOG) {
                stateModel.applicationState = 1

                fragment.checkUpdateDialog = CanvasUtils.showProgressDialog(
                    fragment.requireContext(),
                    fragment.getString(R.string.check_update_progress)
                )
                // проверить обновление
                firmwareModel.checkFirmwareUpdateOnWebRx(wifiModel.notRestrictedNetwork)
            }
        }
    }
}
