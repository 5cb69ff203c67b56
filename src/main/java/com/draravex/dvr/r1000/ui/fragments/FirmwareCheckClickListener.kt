/*
 * Click listener that starts a firmware check by marking the shared FirmwareUpdateViewModel as
 * checking and then setting its progress state to CHECK_UPDATE_STATE.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View
import com.draravex.dvr.r1000.viewmodels.FirmwareUpdateViewModel

/**
 * функция слушатель кнопки обновления
 * запускает проверку обновления прошивки
 */
internal class FirmwareCheckClickListener(private val fragment: FirmwareUpdateFragment) :
    View.OnClickListener {

    override fun onClick(view: View) {
        val model = FirmwareUpdateViewModel.of(fragment.requireActivity())
        model.isFirmwareCheckInProgress = true
        // The flag is set first because setting the value notifies active observers at once, and
        // they may read it.
        model.firmwareUpdateState.value = FirmwareUpdateViewModel.FirmwareUpdateProgressState.CHECK_UPDATE_STATE
    }
}
