/*
 * Sets up the settings screen: it requests the device id with DeviceModelCallback handling the
 * reply, attaches listeners to the parking, beat-dash, video mode and SD format rows, and then
 * reads the current settings.
 */
package com.draravex.dvr.r1000.ui.fragments

class SettingsInitRunnable(private val fragment: SettingsFragment) : Runnable {
    override fun run() {
        fragment.client.getDeviceId().enqueue(SettingsFragment.DeviceModelCallback(fragment))
        fragment.parkingSettings.setOnClickListener(ParkingModeClickListener(fragment))
        fragment.beatDashSettings.setOnClickListener(BeatDashModeClickListener(fragment))
        fragment.videoModeSettings.setOnClickListener(VideoModeClickListener(fragment))
        fragment.formatSD.setOnClickListener(FormatSdClickListener(fragment))
        // This runs after the listeners are attached, so the rows are already clickable while the
        // load is pending.
        fragment.readCurrentSettings()
    }
}
