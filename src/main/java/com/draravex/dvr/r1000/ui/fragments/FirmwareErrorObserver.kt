/*
 * Observer that calls the fragment's onFirmwareUpdateError only when the error flag is true; false
 * values are ignored.
 */
package com.draravex.dvr.r1000.ui.fragments

import androidx.lifecycle.Observer

/**
 * функция наблюдатель ошибки прошивки
 */
internal class FirmwareErrorObserver(private val fragment: FirmwareUpdateFragment) : Observer<Boolean> {
    override fun onChanged(firmwareError: Boolean) {
        if (firmwareError) {
            fragment.onFirmwareUpdateError()
        }
    }
}
