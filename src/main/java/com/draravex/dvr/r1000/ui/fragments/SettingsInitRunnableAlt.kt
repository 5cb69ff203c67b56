/*
 * Does the same setup as SettingsInitRunnable, except that the SD format row gets
 * FormatSdClickListenerAlt as its listener.
 */
package com.draravex.dvr.r1000.ui.fragments

class SettingsInitRunnableAlt(private val fragment: SettingsFragment) : Runnable {
    override fun run() {
        fragment.client.getDeviceId().enqueue(SettingsFragment.DeviceModelCallback(fragment))
        fragment.parkingSettings.setOnClickListener(ParkingModeClickListener(fragment))
        fragment.beatDashSettings.setOnClickListener(BeatDashModeClickListener(fragment))
        fragment.videoModeSettings.setOnClickListener(VideoModeClickListener(fragment))
        fragment.formatSD.setOnClickListener(FormatSdClickListenerAlt(fragment))
        fragment.readCurrentSettings()
    }
}
