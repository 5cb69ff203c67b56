/*
 * Handles a tapped network row: it ignores taps within one second of the last accepted one, fills
 * in the network's password from stored settings keyed by SSID, and passes the network to the
 * sheet's onDvrNetworkClick consumer.
 */
package com.draravex.dvr.r1000.ui.bottom_sheet;

import android.content.Context;
import android.os.SystemClock;

import com.draravex.dvr.r1000.model.DvrWifiNetwork;
import com.draravex.dvr.r1000.utils.Settings;

final class SheetConnectListener implements DvrNetworkAdapter.OnDvrConnectListener {

    private final BottomSheet sheet;

    SheetConnectListener(BottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(DvrWifiNetwork network) {
        // ignore clicks that come within a second of the previous one
        if((SystemClock.elapsedRealtime() - sheet.lastClickTime) < 1000){
            return;
        }
        sheet.lastClickTime = SystemClock.elapsedRealtime();
        final Context context = sheet.getContext();
        final String ssid = network.ssid;
        // "-1" is passed as the default for an SSID with no stored entry, and the result is
        // written onto the network object before it is forwarded.
        network.password = Settings.getPref(context).getString(ssid, "-1");
        // onDvrNetworkClick must have been set through setDvrNetworkSelectListener before any tap
        // reaches this line.
        sheet.onDvrNetworkClick.accept(network);
    }

}
