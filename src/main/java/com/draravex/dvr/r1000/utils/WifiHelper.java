/*
 * Holds a WifiManager given at construction in a public field.
 */
package com.draravex.dvr.r1000.utils;

import android.net.wifi.WifiManager;

public class WifiHelper {
    public WifiManager wifiManager;


    public WifiHelper(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

}
