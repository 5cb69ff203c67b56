// Stand-in for the Fetch2 download library (not served here): only the members this app calls.
package com.tonyodev.fetch2;

/**
 * Networks a download may use. The app downloads from the recorder over the recorder's own Wi-Fi,
 * so this stand-in does not check the network.
 */
public enum NetworkType {
    WIFI_ONLY
}
