/*
 * Dialog callback for leaving the DVR network: the positive answer disconnects through the
 * activity's WifiStateViewModel, then calls MainApplication's cancelDownloadAndDisconnect, closes
 * the drawer and shows a progress dialog. The negative answer does nothing.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.content.Context;
import android.view.Gravity;

import androidx.transition.CanvasUtils;

import com.draravex.dvr.r1000.MainApplication;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.utils.DialogUtils;
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel;

public class DisconnectDialogCallback implements DialogUtils.DialogCallback {
    public final MainFragment mainFragment;
    public DisconnectDialogCallback(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public void onPositive() {
        WifiStateViewModel.of(this.mainFragment.requireActivity()).disconnect(true);
        MainApplication.instance.cancelDownloadAndDisconnect();
        // The start-edge drawer closes with animation.
        this.mainFragment.navigationDrawer.drawerLayout.closeDrawer(Gravity.START, true);
        Context context = this.mainFragment.context;
        // The progress dialog cannot be cancelled by the user; delayedCloseDialog dismisses it on
        // the main thread after 5000 ms if it is still showing.
        CanvasUtils.delayedCloseDialog(CanvasUtils.showProgressDialog(context, context.getString(R.string.disconnect_from_dvr)), 5000);
    }

    public void onNegative() {
    }
}
