/*
 * Handles a pick in the single-choice video mode dialog: the chosen label is turned back into its
 * key, shown on screen and sent to the recorder.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Устанавливает режим работы видеорегистратора.
 */
class SettingsFragmentVideoModeSelectionListener(private val fragment:SettingsFragment) : MaterialDialog.ListCallbackSingleChoice {
    override fun onSelection(dialog: MaterialDialog?, view: View?, i: Int, text: CharSequence): Boolean {
        // Reverse lookup by label in videoModeSettingsMap; the key found here is also used to read
        // back the shown label.
        fragment.currentVideoModeSetting = SettingsFragment.getKeyFromValue(fragment.videoModeSettingsMap, text.toString())
        val mode = fragment.videoModeSettingsMap[fragment.currentVideoModeSetting]
        fragment.currentVideoModeText.text = mode

        //Отправялем в dvr выбранное значение
        fragment.client.sendDvrProperty("Videores", fragment.currentVideoModeSetting).enqueue(SettingsFragment.VideoModeWriteCallback(fragment))
        return true
    }
}
