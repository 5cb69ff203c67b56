/*
 * Starts a firmware flash. It closes any open trip dialog, shows a progress dialog, then switches
 * the DVR UI mode to 2 and continues in FirmwareUploadCallback with the file, which reports to
 * FlashResultListener.
 */
package com.draravex.dvr.r1000.ui.fragments

import androidx.transition.CanvasUtils
import com.draravex.dvr.r1000.R
import com.draravex.dvr.r1000.rest.RestFactory
import com.draravex.dvr.r1000.utils.DvrModeUtils
import com.draravex.dvr.r1000.utils.FirmwareUploadCallback
import com.draravex.dvr.r1000.utils.Settings
import java.io.File

internal class FirmwareFlashRunnable(private val mFragment: MainFragment, private val mFile: File, private val mVersion: String) : Runnable {
    override fun run() {
        if (mFragment.getTripDialog != null) mFragment.getTripDialog.dismiss()
        // The dialog is kept in firmwareProgressDialog so that FirmwareDismissRunnable can close
        // it later.
        mFragment.firmwareProgressDialog = CanvasUtils.showProgressDialog(mFragment.context, mFragment.getString(R.string.dialog_update_firmware_progress))
        val service = RestFactory.getService(Settings.getDvrIp(mFragment.context))
        // One service instance serves both the switch to mode 2 and FirmwareUploadCallback, which
        // continues into FlashResultListener.
        DvrModeUtils.changeDvrUiMode(
            service, 2, FirmwareUploadCallback(
                service,
                mFile, FlashResultListener(mFragment, mFile, mVersion)
            )
        )
    }
}
