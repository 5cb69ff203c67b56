/*
 * Runs after the startup data requests finish and marks the photo list as ready. On a requested
 * full update, it only clears the flag and reloads the data. Otherwise it starts a device-id
 * check, starts DownloadService if it is not already running, signals through onDvrDataReady that
 * device data is ready, and then loads the data.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.app.ActivityManager
import android.content.Intent
import android.os.Build
import android.util.Log
import com.draravex.dvr.r1000.MainApplication
import com.draravex.dvr.r1000.rest.RestFactory
import com.draravex.dvr.r1000.services.DownloadService
import com.draravex.dvr.r1000.utils.Settings
import io.reactivex.functions.Action

class MainFragmentStartupAction(private val fragment: MainFragment) : Action {
    @Throws(Throwable::class)
    override fun run() {
        fragment.photoListReady = true
        // isUpdateAll is a one-shot flag, cleared here so that the next completion takes the full
        // startup path.
        if (fragment.isUpdateAll) {
            fragment.isUpdateAll = false
            fragment.setAllData()
            Log.d("Parse_NMEA", "START")
        } else {
            // The device-id request runs asynchronously. Its result goes to
            // DeviceIdUpdateCheckCallback, possibly after setAllData below has already run.
            RestFactory.getService(Settings.getDvrIp(fragment.context)).getDeviceId()
                    .enqueue(DeviceIdUpdateCheckCallback(fragment))

            // Start the download service unless it is already running
            var isServiceRunning = false
            // "activity" is the ActivityManager service name. A null manager is treated as meaning
            // the service is not running.
            val activityManager = MainApplication.instance.getSystemService("activity") as ActivityManager?
            if (activityManager != null) {
                // The service is matched by class name. On newer Android versions this call lists
                // only the app's own services, which is all that is needed here.
                for (info in activityManager.getRunningServices(Int.MAX_VALUE)) {
                    if (DownloadService::class.java.name == info.service.className) {
                        isServiceRunning = true
                        break
                    }
                }
            }
            if (!isServiceRunning) {
                val intent = Intent(fragment.activity, DownloadService::class.java)
                intent.action = "com.draravex.ACTION_FIRST_SERVICE_START"
                // From Android O on, the service is started as a foreground service, which then
                // has to enter the foreground soon after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    fragment.requireActivity().startForegroundService(intent)
                } else {
                    fragment.requireActivity().startService(intent)
                }
            }
            // postValue delivers the value to observers on the main thread, so the call works from
            // whatever thread runs this action.
            MainApplication.instance.onDvrDataReady.postValue(true)
            fragment.setAllData()
            Log.d("Parse_NMEA", "START")
        }
    }
}
