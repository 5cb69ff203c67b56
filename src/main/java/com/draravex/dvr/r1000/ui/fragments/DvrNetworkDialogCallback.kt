/*
 * Click handler for a MaterialDialog button that branches on the DVR Wi-Fi connection state. When
 * connected, it builds a REST service for the DVR address from Settings and has DvrModeUtils
 * switch the DVR UI mode to 1, with DvrUiModeCallback reporting to the FirmwareUpdateViewModel,
 * then dismisses the dialog. When not connected, the dialog stays open and the fragment reconnects
 * to the last DVR network.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.draravex.dvr.r1000.rest.RestFactory
import com.draravex.dvr.r1000.utils.DvrModeUtils
import com.draravex.dvr.r1000.utils.Settings
import com.draravex.dvr.r1000.viewmodels.DvrUiModeCallback
import com.draravex.dvr.r1000.viewmodels.FirmwareUpdateViewModel
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel
import okhttp3.ResponseBody
import retrofit2.Callback

/**
 * функция кнопки диалога: при подключении к DVR меняет режим интерфейса DVR,
 * иначе подключается к последней сети DVR
 */
internal class DvrNetworkDialogCallback(private val fragment: FirmwareUpdateFragment) :
    MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        if (WifiStateViewModel.of(fragment.requireActivity()).connectionState.isConnected) {
            val model = FirmwareUpdateViewModel.of(fragment.requireActivity())
            val service =
                RestFactory.getService(Settings.getDvrIp(model.application))
            // The cast is unchecked, so it holds only if DvrUiModeCallback handles ResponseBody
            // responses.
            @Suppress("UNCHECKED_CAST")
            DvrModeUtils.changeDvrUiMode(service, 1, DvrUiModeCallback(model) as Callback<ResponseBody>)
            dialog.dismiss()
        } else {
            fragment.connectToLastDvrNetwork()
        }
    }
}
