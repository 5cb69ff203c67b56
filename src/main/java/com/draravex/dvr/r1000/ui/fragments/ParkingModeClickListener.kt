/*
 * Forwards any click on its view to the fragment's parkingModeMenu and does nothing else.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

class ParkingModeClickListener(private val fragment: SettingsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.parkingModeMenu()
    }
}
