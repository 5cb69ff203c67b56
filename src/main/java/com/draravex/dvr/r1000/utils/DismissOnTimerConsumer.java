/*
 * Rx consumer that dismisses the held dialog each time any value arrives; the value itself is
 * ignored.
 */
package com.draravex.dvr.r1000.utils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.functions.Consumer;

public final class DismissOnTimerConsumer implements Consumer {
    public final MaterialDialog dialog;

    public DismissOnTimerConsumer(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        this.dialog.dismiss();
    }
}
