/*
 * Dialog button handler that reads the password typed into the dialog and, if it is not empty,
 * starts connecting to the DVR network with it. The password is set on the network object that is
 * handed to WifiStateViewModel.connectToDvr, and only then is the dialog closed.
 */
package com.draravex.dvr.r1000.utils;

import android.text.TextUtils;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.ui.fragments.PasswordDialogResultCallback;
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel;

public final class WifiPasswordCallback implements MaterialDialog.SingleButtonCallback {
    public final DialogUtils.DialogResultCallback callback;

    public WifiPasswordCallback(DialogUtils.DialogResultCallback callback) {
        this.callback = callback;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        DialogUtils.DialogResultCallback dialogResultCallback = this.callback;
        // The custom view must hold an EditText with the id password_field, or this throws.
        String password = ((EditText) materialDialog.getCustomView().findViewById(R.id.password_field)).getText().toString();
        // An empty field does nothing and leaves the dialog open, so the user can type again.
        if (!TextUtils.isEmpty(password)) {
            // The callback must be a PasswordDialogResultCallback, or this cast throws ClassCastException.
            PasswordDialogResultCallback resultCallback = (PasswordDialogResultCallback) dialogResultCallback;
            // Settings gets the value "-1" for this SSID rather than the typed password; the typed
            // one goes only onto the network object.
            Settings.saveNetworkPassword(resultCallback.context, resultCallback.network.ssid, "-1");
            resultCallback.network.password = password;
            // The view model is looked up through the fragment's activity, so the fragment must
            // still be attached or requireActivity throws.
            WifiStateViewModel.of(resultCallback.fragment.requireActivity()).connectToDvr(resultCallback.network, resultCallback.removeConfig);
            materialDialog.dismiss();
        }
    }
}
