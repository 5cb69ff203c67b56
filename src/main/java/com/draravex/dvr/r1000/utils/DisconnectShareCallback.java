/*
 * Dialog button handler that disconnects from the DVR, shows a disconnect progress dialog that
 * closes itself after 5000 ms, and shares the item through FilesUtils.shareTrips.
 */
package com.draravex.dvr.r1000.utils;

import android.content.Context;

import androidx.transition.CanvasUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.draravex.dvr.r1000.MainApplication;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.model.DvrListItem;

public final class DisconnectShareCallback implements MaterialDialog.SingleButtonCallback {
    public final Context context;
    public final DvrListItem item;

    public DisconnectShareCallback(Context context, DvrListItem item) {
        this.context = context;
        this.item = item;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        MainApplication.instance.cancelDownloadAndDisconnect();
        CanvasUtils.delayedCloseDialog(CanvasUtils.showProgressDialog(context, context.getString(R.string.disconnect_from_dvr)), 5000);
        // Sharing starts straight away rather than after the delay; the progress dialog runs
        // alongside the share and does not hold it back.
        FilesUtils.shareTrips(context, this.item);
    }
}
