package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Stateless and shared through INSTANCE. A click does nothing but dismiss its own dialog.
 */
public final class DismissOnlyCallbackB implements MaterialDialog.SingleButtonCallback {
    public static final DismissOnlyCallbackB INSTANCE = new DismissOnlyCallbackB();

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
    }
}
