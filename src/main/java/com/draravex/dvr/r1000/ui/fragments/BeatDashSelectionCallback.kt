/*
 * Handles a pick in a single-choice list by turning the chosen label back into its key in
 * beatDashMap, showing that key's label and sending the key to the device as the GSensor property.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

import com.afollestad.materialdialogs.MaterialDialog

class BeatDashSelectionCallback(private val fragment: SettingsFragment) : MaterialDialog.ListCallbackSingleChoice {
    override fun onSelection(dialog: MaterialDialog, itemView: View?, i: Int, text: CharSequence): Boolean {
        fragment.currentBeatDashSetting = SettingsFragment.getKeyFromValue(fragment.beatDashMap, text.toString())
        fragment.currentBeatDashText.text = fragment.beatDashMap[fragment.currentBeatDashSetting]
        // The label changes before the device replies, and BeatDashWriteCallback gets the result;
        // returning true accepts the pick.
        fragment.client.sendDvrProperty("GSensor", fragment.currentBeatDashSetting).enqueue(SettingsFragment.BeatDashWriteCallback(fragment))
        return true
    }
}
