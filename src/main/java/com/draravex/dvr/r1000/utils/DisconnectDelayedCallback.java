/*
 * Dialog button handler that cancels any download and disconnects from the DVR, shows a progress
 * dialog with the given message, and runs the given task after a delay.
 */
package com.draravex.dvr.r1000.utils;

import android.content.Context;
import android.os.Handler;

import androidx.transition.CanvasUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.draravex.dvr.r1000.MainApplication;

public final class DisconnectDelayedCallback implements MaterialDialog.SingleButtonCallback {
    public final Context context;
    public final String message;
    public final Runnable runnable;

    public DisconnectDelayedCallback(Context context, String message, Runnable runnable) {
        this.context = context;
        this.message = message;
        this.runnable = runnable;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        MainApplication.instance.cancelDownloadAndDisconnect();
        // The progress dialog closes at 5100 ms, 100 ms after the task runs at 5000 ms, so the
        // task starts while the progress is still on screen.
        CanvasUtils.delayedCloseDialog(CanvasUtils.showProgressDialog(context, message), 5100);
        // new Handler() binds to the looper of the thread that delivers the click.
        new Handler().postDelayed(runnable, 5000);
    }
}
