/*
 * Observer that shows the pre-update warning dialog when an emission arrives while the fragment is
 * marked readyForUpdate; the emitted value itself is ignored.
 */
package com.draravex.dvr.r1000.ui.fragments

import androidx.lifecycle.Observer
import androidx.transition.CanvasUtils
import com.draravex.dvr.r1000.R
import com.draravex.dvr.r1000.viewmodels.FirmwareUpdateViewModel

/**
 * функция наблюдатель готовности к обновлению, показывает предупреждение перед обновлением
 */
internal class FirmwareReadyForUpdateObserver(
    private val fragment: FirmwareUpdateFragment,
    private val model: FirmwareUpdateViewModel
) : Observer<Boolean> {

    override fun onChanged(dvrDataReady: Boolean) {
        // Both flags are cleared before the dialog is shown, so a later emission does not open a
        // second warning; FirmwareWarningCallback gets the fragment and model to act on the
        // answer.
        if (fragment.readyForUpdate) {
            fragment.readyForUpdate = false
            model.isFirmwareCheckInProgress = false
            fragment.firmwareWarningDialog = CanvasUtils.showStandardActionCallbackDialog(
                fragment.requireContext(),
                fragment.requireContext().getString(R.string.dalog_title_update),
                fragment.requireContext().getString(R.string.dialog_update_warning),
                FirmwareWarningCallback(fragment, model)
            )
        }
    }
}
