package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.utils.DialogUtils
import java.io.File

/**
 * OK on the firmware update warning: writes the firmware file to the DVR through
 * FirmwareFlashRunnable, which gets the device id the file was fetched for. Cancel does nothing.
 */
class MainFragmentFirmwareUpdateCallback(private val fragment: MainFragment, private val file: File, private val deviceId: String?) : DialogUtils.DialogCallback {
    override fun onPositive() {
        FirmwareFlashRunnable(fragment, file, deviceId.orEmpty()).run()
    }

    override fun onNegative() {
    }
}
