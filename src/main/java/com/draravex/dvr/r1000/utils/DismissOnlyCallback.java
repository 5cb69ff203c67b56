/*
 * Shared, stateless dialog button handler that only dismisses the dialog it was clicked in, so the
 * one INSTANCE can serve any number of dialogs.
 */
package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DismissOnlyCallback implements MaterialDialog.SingleButtonCallback {
    public static final DismissOnlyCallback INSTANCE = new DismissOnlyCallback();

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
    }
}
