/*
 * Builds and shows the firmware update warning dialog, which cannot be dismissed by the back key
 * or by touching outside it. The file and device id go into MainFragmentFirmwareUpdateCallback,
 * which the positive button runs. The negative button runs MainFragmentFirmwareCancelCallback.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.afollestad.materialdialogs.MaterialDialog
import com.draravex.dvr.r1000.R
import com.draravex.dvr.r1000.utils.DialogNegativeCallback
import com.draravex.dvr.r1000.utils.PositiveDialogCallback
import java.io.File

/**
 * Shows the firmware update warning. OK passes the file and device id to the update callback,
 * and Cancel goes to the cancel callback.
 */
class MainFragmentFirmwareWarningRunnable(private val fragment: MainFragment, private val file: File, private val deviceId: String?) : Runnable {
    override fun run() {
        // requireContext throws IllegalStateException if the fragment is not attached, so the
        // runnable must run while the fragment is attached.
        val context = fragment.requireContext()

        val title = fragment.context.getString(R.string.dalog_title_update)
        val content = fragment.context.getString(R.string.dialog_update_warning)

        // Both callbacks are created up front and wrapped as the button handlers below. Nothing
        // runs until the user presses a button.
        val updateCallback = MainFragmentFirmwareUpdateCallback(fragment, file, deviceId)
        val cancelCallback = MainFragmentFirmwareCancelCallback(fragment)

        val builder = MaterialDialog.Builder(context)
        builder.title(title)
        builder.content(content)
        // With cancelable and canceledOnTouchOutside both false, the user must answer through one
        // of the two buttons.
        builder.cancelable(false)
        builder.canceledOnTouchOutside(false)
        builder.positiveText(context.getString(R.string.ok))
        builder.negativeText(context.getString(R.string.cancel))
        builder.cancelable(false)
        builder.canceledOnTouchOutside(false)
        builder.onPositive(PositiveDialogCallback(updateCallback))
        builder.onNegative(DialogNegativeCallback(cancelCallback))
        // The shown dialog is kept on the fragment so that the fragment's other code can reach it
        // after this runnable returns.
        fragment.firmwareWarningDialog = builder.show()
    }
}
