package com.draravex.dvr.r1000.utils;

import android.Manifest;
import android.os.Build;

import java.util.ArrayList;

public class PermissionUtils {

    /**
     * Runtime permissions the app needs on this API level: location for Wi-Fi scan results and
     * SSIDs, from 33 nearby Wi-Fi devices and notifications, and below Q external storage for the
     * recorder folders on the shared storage.
     */
    public static String[] getRequiredPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        // From 31 fine location is granted only when asked together with coarse location.
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.NEARBY_WIFI_DEVICES);
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions.toArray(new String[0]);
    }
}
