package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.rest.RestFactory
import com.draravex.dvr.r1000.utils.DvrModeUtils
import com.draravex.dvr.r1000.utils.Settings

/**
 * Closes the progress dialog, then switches the UI mode to 1, handing mRunnable to RunOnReplyCallback.
 */
internal class FirmwareDismissRunnable(private val mFragment: MainFragment, private val mRunnable: Runnable) : Runnable {
    override fun run() {
        if (mFragment.firmwareProgressDialog != null) mFragment.firmwareProgressDialog.dismiss()
        DvrModeUtils.changeDvrUiMode(
            RestFactory.getService(Settings.getDvrIp(mFragment.context)), 1,
            RunOnReplyCallback(mFragment, mRunnable)
        )
    }

}
