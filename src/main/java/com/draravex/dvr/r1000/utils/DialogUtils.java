package com.draravex.dvr.r1000.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Simple MaterialDialog helpers and the answer interfaces the app's dialogs report to.
 */
public final class DialogUtils {

    /**
     * Receives the outcome of a dialog with positive and negative buttons.
     */
    public interface DialogCallback {
        void onPositive();
        void onNegative();
    }

    /**
     * Declares no methods and serves only as a type.
     */
    public interface DialogResultCallback {
    }

    /**
     * The same two answers with capitalised method names. A DialogAction is also a
     * DialogCallback, so it can be handed to every dialog that takes one.
     */
    public interface DialogAction extends DialogCallback {
        void OnPositive();
        void OnNegative();

        @Override
        default void onPositive() {
            OnPositive();
        }

        @Override
        default void onNegative() {
            OnNegative();
        }
    }

    private DialogUtils() {
    }

    /**
     * A message with a single button. The button closes the dialog and, when a callback is
     * given, reports onPositive to it first.
     */
    public static MaterialDialog showAlertDialog(Context context, String title, String content, String positive,
                                                 final DialogCallback callback) {
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(positive)
                .onPositive(new NullableRunnableDialogCallback(callback == null ? null : callback::onPositive))
                .show();
    }
}
