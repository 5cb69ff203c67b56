/*
 * Click handler that forwards every tap to fragment.beatDashModeMenu() and does nothing else.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

//Слушатель для открытия меню режима
class SettingsFragmentBeatDashClickListener(private val fragment:SettingsFragment) : View.OnClickListener {
    override fun onClick(view:View) {
        fragment.beatDashModeMenu()
    }

}
