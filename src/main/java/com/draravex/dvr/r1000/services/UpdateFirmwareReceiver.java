/*
 * Runs on boot and on its own daily alarm to fetch firmware in the background. Boot broadcasts arm
 * the alarm, and every call ends by arming it again for one day later. Each call also ensures the
 * silent WORKER_CHANNEL_ID channel exists on API 26 and later. It stores the firmware folder in
 * the static Settings.firmwareDirPath. When firmware.dat exists there, it waits for a cellular or
 * Wi-Fi network, binds the process to that network and starts DownloadFirmwareThread on it.
 */
package com.draravex.dvr.r1000.services;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.draravex.dvr.r1000.utils.Settings;

import java.io.File;

public class UpdateFirmwareReceiver extends BroadcastReceiver {
    public NotificationManager notificationManager;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ||
                "android.intent.action.QUICKBOOT_POWERON".equals(intent.getAction())) {
            // Alarms are cleared on reboot, so boot arms one; the call at the end cancels and
            // re-sets that same alarm.
            repeatAlarm(context);
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists does not reset its settings, so repeating this on
        // every broadcast is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel workerChannel =
                    new NotificationChannel("WORKER_CHANNEL_ID",
                            "WORKER_TEST_CHANNEL", NotificationManager.IMPORTANCE_HIGH);
            // Vibration and sound are turned off so posts on this high-importance channel stay
            // silent.
            workerChannel.setVibrationPattern(null);
            workerChannel.setSound(null, null);
            workerChannel.enableVibration(false);
            notificationManager.createNotificationChannel(workerChannel);
        }

        // In a new process (boot, alarm) only the stored setting holds the folder; DownloadFirmwareThread and the
        // FilesUtils helpers read it from the static field, which otherwise only the running app fills.
        String dirPath = Settings.getFirmwareDirPath(context);
        Settings.firmwareDirPath = dirPath;
        File file = new File(dirPath, "/firmware.dat");
        // Without firmware.dat no network is requested; only the alarm is armed again.
        if (file.exists()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // A request with several transport types matches a network that has any one of
                // them, so both cellular and Wi-Fi qualify.
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                // onAvailable may fire at once if a matching network is already up.
                connectivityManager.registerNetworkCallback(builder.build(),
                        new ConnectivityManager.NetworkCallback() {
                            @Override
                            public void onAvailable(Network network) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // Binding sends all new sockets of this process over that
                                    // network.
                                    connectivityManager.bindProcessToNetwork(network);
                                } else {
                                    // Below API 23 the process default network is set instead.
                                    ConnectivityManager.setProcessDefaultNetwork(network);
                                }
                                // The thread gets the network as well, in addition to the
                                // process-wide binding above.
                                DownloadFirmwareThread downloadFileThread = new DownloadFirmwareThread(context, file, network);
                                downloadFileThread.start();
                                // One download per alarm or boot: the next one registers anew.
                                connectivityManager.unregisterNetworkCallback(this);
                            }

                            @Override
                            public void onLost(Network network) {
                                // A network lost before the callback was removed also ends the
                                // wait, so no download starts until the next alarm.
                                connectivityManager.unregisterNetworkCallback(this);
                            }
                        });
            }
        }
        repeatAlarm(context);
    }

    /**
     * Cancelling first with the same PendingIntent (same receiver and request code 0) keeps at
     * most one pending alarm. Example: received at 08:00, the next broadcast is due around 08:00
     * the next day; set() is inexact from API 19, so it may arrive later.
     */
    public void repeatAlarm(Context context) {
        // one day from now
        long alarmTimer = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (null != alarmManager) {
                Intent intent = new Intent(context, UpdateFirmwareReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                alarmManager.cancel(pendingIntent);
                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTimer, pendingIntent);
            }
        } catch (Exception e) {
            // Any failure is only printed, which may leave no alarm set until the next boot.
            e.printStackTrace();
        }
    }
}
