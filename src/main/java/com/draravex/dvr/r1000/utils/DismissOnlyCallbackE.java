package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Shared stateless INSTANCE. It dismisses the clicking dialog and performs no other action.
 */
public final class DismissOnlyCallbackE implements MaterialDialog.SingleButtonCallback {
    public static final DismissOnlyCallbackE INSTANCE = new DismissOnlyCallbackE();

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
    }
}
