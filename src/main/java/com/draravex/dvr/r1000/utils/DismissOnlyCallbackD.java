package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Stateless handler reached through INSTANCE. It does nothing on click except dismiss the dialog.
 */
public final class DismissOnlyCallbackD implements MaterialDialog.SingleButtonCallback {
    public static final DismissOnlyCallbackD INSTANCE = new DismissOnlyCallbackD();

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
    }
}
