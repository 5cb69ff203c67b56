package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Stateless and shared through INSTANCE. The click only dismisses the dialog that raised it.
 */
public final class DismissOnlyCallbackC implements MaterialDialog.SingleButtonCallback {
    public static final DismissOnlyCallbackC INSTANCE = new DismissOnlyCallbackC();

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
    }
}
