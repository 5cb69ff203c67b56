/*
 * Dialog callback on the firmware screen. Negative closes the fragment's tracked dialogs. Positive
 * disconnects from the DVR Wi-Fi, cancels the application's download and schedules delayed work on
 * the calling thread's looper.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.os.Handler;

import com.draravex.dvr.r1000.MainApplication;
import com.draravex.dvr.r1000.utils.DialogUtils;
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel;

public class DvrNetworkCallback implements DialogUtils.DialogCallback {

    public final FirmwareUpdateFragment outerFragment;

    public DvrNetworkCallback(FirmwareUpdateFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onNegative() {
        outerFragment.dismissDialogs();
    }

    @Override
    public void onPositive() {
        WifiStateViewModel wifiModel = WifiStateViewModel.of(outerFragment.requireActivity());
        wifiModel.disconnect(true);
        MainApplication.instance.cancelDownloadAndDisconnect();
        if (wifiModel.notRestrictedNetwork != null) {
            // This step runs only when a non-restricted network is recorded, and switches to it
            // after 2000 ms, well before the check below.
            new Handler().postDelayed(new MobileDataNetworkRunnable(this), 2000);
        }
        // The update check always runs 12000 ms after the disconnect, whether or not the network
        // switch was scheduled.
        new Handler().postDelayed(new CheckFirmwareUpdateRunnable(this, wifiModel), 12000);
    }
}
