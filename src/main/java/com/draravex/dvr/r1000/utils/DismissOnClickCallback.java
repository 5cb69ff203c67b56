package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * This class holds no state, so one shared INSTANCE serves every dialog. A click only dismisses
 * the dialog that fired it.
 */
public final class DismissOnClickCallback implements MaterialDialog.SingleButtonCallback {
    public static final DismissOnClickCallback INSTANCE = new DismissOnClickCallback();

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
    }
}
