/*
 * Continue-button listener that picks the update path from the chosen firmware file. Without a
 * file it raises firmwareError; otherwise it sets the progress state to REQUEST_UPDATE_STATE or
 * MANUAL_UPDATE_STATE.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View
import com.draravex.dvr.r1000.MainApplication
import com.draravex.dvr.r1000.viewmodels.FirmwareUpdateViewModel

/**
 * ф-ция слушатель, выбирающая способ обновления по файлу прошивки
 */
internal class FirmwareContinueClickListener(private val fragment: FirmwareUpdateFragment) :
    View.OnClickListener {

    override fun onClick(view: View) {
        val model = FirmwareUpdateViewModel.of(fragment.requireActivity())
        if (model.firmwareFile == null) {
            model.firmwareError.setValue(true)
        } else {
            val mainApplication = MainApplication.instance

            // Before the state changes, the DVR-data-ready observer, if one is set, is removed
            // from MainApplication's onDvrDataReady.
            mainApplication.dvrReadyObserver?.let(mainApplication.onDvrDataReady::removeObserver)
            // Example: a name containing SD_CarDV.bin leads to the update request dialog; any
            // other name, such as update.zip, leads to the manual path.
            if (model.firmwareFile.getName().contains("SD_CarDV.bin")) {
                model.firmwareUpdateState.setValue(FirmwareUpdateViewModel.FirmwareUpdateProgressState.REQUEST_UPDATE_STATE)
            } else {
                model.firmwareUpdateState.setValue(FirmwareUpdateViewModel.FirmwareUpdateProgressState.MANUAL_UPDATE_STATE)
            }
        }
    }
}
