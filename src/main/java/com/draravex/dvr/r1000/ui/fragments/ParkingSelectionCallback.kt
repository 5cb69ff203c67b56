/*
 * Handles a pick in a single-choice list by turning the chosen label back into its key in
 * parkingSettingsMap, showing that label and writing the key to the device.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

import com.afollestad.materialdialogs.MaterialDialog

class ParkingSelectionCallback(private val fragment: SettingsFragment) : MaterialDialog.ListCallbackSingleChoice {
    override fun onSelection(dialog: MaterialDialog, itemView: View?, i: Int, text: CharSequence): Boolean {
        fragment.currentParkingSetting = SettingsFragment.getKeyFromValue(fragment.parkingSettingsMap, text.toString())
        fragment.currentParkingText.text = fragment.parkingSettingsMap[fragment.currentParkingSetting]
        // The property name comes from fragment.parkingGuardProperty rather than a fixed string;
        // ParkingWriteCallback gets the result.
        fragment.client.sendDvrProperty(fragment.parkingGuardProperty, fragment.currentParkingSetting).enqueue(SettingsFragment.ParkingWriteCallback(fragment))
        return true
    }
}
