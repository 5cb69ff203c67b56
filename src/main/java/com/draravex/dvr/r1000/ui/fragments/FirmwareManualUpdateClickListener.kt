/*
 * Click listener that only opens the fragment's manual update dialog, the one the
 * ASK_CONNECTION_TO_WEB status also shows.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

/**
 * функция слушатель, показывающая диалог ручного обновления
 */
internal class FirmwareManualUpdateClickListener(private val fragment: FirmwareUpdateFragment) :
    View.OnClickListener {

    override fun onClick(view: View) {
        fragment.showManualUpdateDialog()
    }
}
