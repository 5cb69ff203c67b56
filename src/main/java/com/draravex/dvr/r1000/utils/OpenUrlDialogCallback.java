/*
 * Dialog button handler that opens a web page in whichever app handles ACTION_VIEW for the
 * address.
 */
package com.draravex.dvr.r1000.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class OpenUrlDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final Context context;
    public final String url;

    public OpenUrlDialogCallback(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        String target = this.url;
        // Only null falls back to the fixed default address; any other string is parsed as given.
        if (target == null) {
            target = "https://vendor.example/";
        }
        // The dialog is not dismissed here.
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(target)));
    }
}
