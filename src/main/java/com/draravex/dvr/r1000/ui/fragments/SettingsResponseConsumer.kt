/*
 * Parses the device's settings reply into settingsMap, takes the parking, GSensor and video
 * resolution values from it, and shows their labels through the fragment's label maps. Once the
 * labels are set, it dismisses the fragment's dialog if there is one.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.util.Log

import com.afollestad.materialdialogs.MaterialDialog

import io.reactivex.functions.Consumer

import okhttp3.ResponseBody

class SettingsResponseConsumer(private val fragment: SettingsFragment) : Consumer<ResponseBody> {
    override fun accept(body: ResponseBody) {
        // A fresh map stops keys from an earlier load from surviving this one.
        fragment.settingsMap = LinkedHashMap()
        // Each line of the response is a key=value pair
        for (str in body.string().split("\\r?\\n".toRegex())) {
            // For example, a=b=c gives [a, b, c] and keeps only b, while a= shrinks to [a] and is
            // skipped.
            val split: List<String> = str.split("=").dropLastWhile { it.isEmpty() }
            if (split.size > 1) {
                fragment.settingsMap[split[0]] = split[1]
            }
        }
        // A key missing from the reply leaves that setting null.
        fragment.currentParkingSetting = fragment.settingsMap["Camera.Menu.ParkingGuard"]
        fragment.currentBeatDashSetting = fragment.settingsMap["Camera.Menu.GSensor"]
        fragment.currentVideoModeSetting = fragment.settingsMap["Camera.Menu.VideoRes"]
        Log.d("getSettings", fragment.currentVideoModeSetting.toString())
        fragment.currentParkingText.text = fragment.parkingSettingsMap[fragment.currentParkingSetting]
        fragment.currentBeatDashText.text = fragment.beatDashMap[fragment.currentBeatDashSetting]
        fragment.currentVideoModeText.text = fragment.videoModeSettingsMap[fragment.currentVideoModeSetting]
        val dialog: MaterialDialog? = fragment.dialog
        if (dialog != null) {
            dialog.dismiss()
        }
    }
}
