/*
 * Reads and writes app settings as string and int entries in one private SharedPreferences file,
 * with a fixed default for each key. The setters write with commit(), so the value is on disk
 * before they return, and their boolean result is ignored. Some getters return a static field when
 * the context is null; every other method passes the context to getPref, which calls
 * context.getClass() and so throws NullPointerException on null.
 */
package com.draravex.dvr.r1000.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Helper class for storing application settings in shared preferences.
 *
 */

public class Settings {

    /**
     * Values returned only by the null-context branches of the matching getters; nothing in this
     * class assigns them after start-up.
     */
    public static String rootPath = "";
    public static String firmwareDirPath = "";
     public static String dvrIP = "http://203.0.113.1";
    /**
     * Base URL of the firmware server, used when the context is null and as the stored default.
     */
    public static String firmwareServer = "https://activation.example/";
    public static String dvrCurrentDvrSSID = "";

    /**
     * The SSID itself is the preference key, so each network keeps one password and saving again
     * for the same SSID overwrites it.
     */
    public static void saveNetworkPassword(Context context, String ssidName, String password) {
        getPref(context).edit().putString(ssidName, password).commit();
    }

    public static void setCurrentDvrMode(Context context, String mode){
        getPref(context).edit().putString("R1000_CURRENT_DVR_MODE", mode).commit();
    }

    public static void setCurrentSDStorage(Context context, String storage){
        getPref(context).edit().putString("R1000_CURRENT_LOCAL_STORAGE", storage).commit();
    }

    /**
     * With a context, the default is an empty string rather than dvrCurrentDvrSSID.
     */
    public static String getCurrentDvrSSID(Context context){
        if(context == null){
            return dvrCurrentDvrSSID;
        }
        return getPref(context).getString("R1000_CURRENT_DVR_SSID", "");
    }

    public static String getCurrentSDStorage(Context context){
        return getPref(context).getString("R1000_CURRENT_LOCAL_STORAGE", "");
    }

    /**
     * With a context, an IP that was never stored falls back to dvrIP, so both branches agree
     * until a value is saved.
     */
    public static String getDvrIp(Context context){
        if(context == null){
            return dvrIP;
        }
        return getPref(context).getString("R1000_CURRENT_DVR_IP", dvrIP);
    }

    /**
     * Unlike the string getters, a missing entry here yields 3.
     */
    public static int getDownloadConcurrentLimit(Context context){
        return getPref(context).getInt("R1000_DOWNLOAD_CONCURRENT_LIMIT", 3);
    }

    public static void setDownloadConcurrentLimit(Context context, int limit){
        getPref(context).edit().putInt("R1000_DOWNLOAD_CONCURRENT_LIMIT", limit).commit();
    }

    /**
     * FTP server of the DVR network that may hold a firmware image, as "host" or "host:port".
     */
    public static String getFtpHost(Context context){
        return getPref(context).getString("R1000_FTP_HOST", "192.168.4.1");
    }

    /**
     * firmwareServer is both the null-context result and the default when nothing is stored under
     * the key.
     */
    public static String getFirmwareServer(Context context){
        if(context == null){
            return firmwareServer;
        }
        return getPref(context).getString("R1000_FIRMWARE_SERVER", firmwareServer);
    }

    /**
     * Logs the caller's class name on every call, then opens the one shared file in private mode.
     */
    public static SharedPreferences getPref(Context context){
        String callerName = context.getClass().getName();

        Log.d("getPref", callerName);
        return context.getSharedPreferences("R1000_SHARED_PREFERENCES", Context
                .MODE_PRIVATE);
    }

    /**
     * With a context, an unset path comes back as an empty string, not the static rootPath.
     */
    public static String getRootPath(Context context){
        if(context == null){
            return rootPath;
        }
        return getPref(context).getString("R1000_LOCAL_ROOT_DIR_PATH", "");
    }

    public static String getFirmwareDirPath(Context context){
        if(context == null){
            return firmwareDirPath;
        }
        return getPref(context).getString("R1000_LOCAL_FIRMWARE_DIR_PATH", "");
    }

    /**
     * These path getters have no null-context branch and default to an empty string.
     */
    public static String getTempDirPath(Context context){
        return getPref(context).getString("R1000_LOCAL_TEMP_DIR_PATH", "");
    }

    public static String getEventDirPath(Context context){
        return getPref(context).getString("R1000_LOCAL_EVENT_DIR_PATH", "");
    }

    public static String getParkingDirPath(Context context){
        return getPref(context).getString("R1000_LOCAL_PARKING_DIR_PATH", "");
    }

    public static String getNormalDirPath(Context context){
        return getPref(context).getString("R1000_LOCAL_NORMAL_DIR_PATH", "");
    }

    public static String getPhotoDirPath(Context context) {
        return getPref(context).getString("R1000_LOCAL_PHOTO_DIR_PATH", "");
    }
}
