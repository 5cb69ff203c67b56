/*
 * Observer that drives the firmware-update UI from each FirmwareUpdateProgressState. The request
 * state shows a non-cancelable update-or-skip dialog. The check state shows a progress dialog,
 * then either asks the user to leave the DVR network or checks the web directly. The manual state
 * shows an update progress dialog, and the error state hands off to the fragment. Dialogs it
 * creates are kept in fragment fields, and states not listed do nothing.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.os.Build
import androidx.lifecycle.Observer
import androidx.transition.CanvasUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.draravex.dvr.r1000.R
import com.draravex.dvr.r1000.utils.DialogNegativeCallback
import com.draravex.dvr.r1000.utils.PositiveDialogCallback
import com.draravex.dvr.r1000.viewmodels.FirmwareUpdateViewModel
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel

/**
 *функция наблюдатель за прогрессом обновления прошивки
 */
internal class FirmwareUpdateProgressObserver(private val fragment: FirmwareUpdateFragment) :
    Observer<FirmwareUpdateViewModel.FirmwareUpdateProgressState> {

    override fun onChanged(firmwareUpdateProgressState: FirmwareUpdateViewModel.FirmwareUpdateProgressState) {
        when (firmwareUpdateProgressState) {
            // Same text as the DVR-side update-available dialog in
            // FirmwareAvailableStatusObserver, but without link handling; both buttons go to one
            // UpdateRequestCallback.
            FirmwareUpdateViewModel.FirmwareUpdateProgressState.REQUEST_UPDATE_STATE -> {
                //предложить пользователю обновиться
                val context = fragment.requireContext()
                val callback = UpdateRequestCallback(
                    fragment
                )
                val content = String.format(
                    context.getString(R.string.dialog_content_update_available),
                    fragment.currentDvrSSID
                )
                val builder = MaterialDialog.Builder(context)
                builder.title(context.getString(R.string.dialog_title_update_available))
                builder.cancelable(false)
                builder.content(content)
                builder.positiveText(context.getString(R.string.dialog_update_button))
                builder.negativeText(context.getString(R.string.dialog_skip_update_button))
                builder.onPositive(PositiveDialogCallback(callback))
                builder.onNegative(DialogNegativeCallback(callback))
                fragment.firmwareUpdateRequestDialog = builder.show()
            }
            // The progress dialog is shown first, whichever network branch follows.
            FirmwareUpdateViewModel.FirmwareUpdateProgressState.CHECK_UPDATE_STATE -> {
                fragment.checkUpdateDialog = CanvasUtils.showProgressDialog(
                    fragment.requireContext(),
                    fragment.getString(R.string.check_update_progress)
                )
                val model = WifiStateViewModel.of(fragment.requireActivity())
                // While connected to the DVR network, the check is not started here; the user is
                // asked to change networks first.
                if (model.connectionState.isConnected) {
                    // Below Android 10 (API 29) the user is asked to disconnect from the DVR, and
                    // DvrNetworkCallback handles the button. From Android 10 on, the
                    // connect-to-internet dialog gets CHECK_UPDATE_DIALOG, the value
                    // ApplicationStateFirmwareObserver compares the application state with.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        CanvasUtils.disconnectAndActionCallbackDialog(
                            fragment.requireContext(),
                            fragment.getString(R.string.need_disconnect_from_dvr_network_message),
                            fragment.getString(R.string.disconnect_from_dvr),
                            fragment.getString(R.string.ok), DvrNetworkCallback(
                                fragment
                            )
                        )
                    } else {
                        fragment.showConnectToInternetDialog(
                            FirmwareUpdateFragment.CHECK_UPDATE_DIALOG
                        )
                    }
                } else {
                    // If no not-restricted network is known, nothing more happens here and the
                    // progress dialog stays open.
                    if (model.notRestrictedNetwork != null)
                        FirmwareUpdateViewModel.of(fragment.requireActivity())
                            .checkFirmwareUpdateOnWebRx(
                                WifiStateViewModel.of(
                                    fragment.requireActivity()
                                ).notRestrictedNetwork
                            )
                }
            }
            // Only shows the update progress dialog; nothing in this branch starts the update.
            FirmwareUpdateViewModel.FirmwareUpdateProgressState.MANUAL_UPDATE_STATE -> {
                fragment.firmwareProgressDialog = CanvasUtils.showProgressDialog(
                    fragment.requireContext(),
                    fragment.getString(R.string.dialog_update_firmware_progress)
                )
            }
            // Errors are handed to the fragment, just as in FirmwareErrorObserver.
            FirmwareUpdateViewModel.FirmwareUpdateProgressState.ERROR_UPDATE_STATE -> {
                fragment.onFirmwareUpdateError()
            }
            else -> {
            }
        }
    }
}
