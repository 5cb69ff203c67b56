/*
 * Handles the end of a firmware write. On true, it clears isFirmwareUpdate in the activity's
 * FirmwareUpdateViewModel and shows a non-cancelable message dialog, passed to
 * CanvasUtils.delayedCloseDialog with 5000. It then calls the fragment's connectionLost. A false
 * value does nothing.
 */
package com.draravex.dvr.r1000.ui.fragments

import androidx.lifecycle.Observer
import androidx.transition.CanvasUtils

import com.afollestad.materialdialogs.MaterialDialog
import com.draravex.dvr.r1000.R
import com.draravex.dvr.r1000.viewmodels.FirmwareUpdateViewModel

class FirmwareWriteObserver(private val fragment: MainFragment) : Observer<Boolean?> {
    override fun onChanged(firmwareEnd: Boolean?) {
        // The !! operator makes a null value throw NullPointerException before any step runs.
        if (firmwareEnd!!) {
            FirmwareUpdateViewModel.of(fragment.requireActivity()).isFirmwareUpdate = false
            val context = fragment.context
            MaterialDialog.Builder(context).apply {
                content(context.getString(R.string.dialog_end_firmware_write_progress))
                cancelable(false)
                canceledOnTouchOutside(false)
            }.show().let {
                CanvasUtils.delayedCloseDialog(it, 5000)
            }
            fragment.connectionLost()
        }
    }
}
