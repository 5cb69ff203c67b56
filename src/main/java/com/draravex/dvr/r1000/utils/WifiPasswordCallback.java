package com.draravex.dvr.r1000.utils;

import android.text.TextUtils;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.ui.fragments.MainFragment$5;
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel;

public final class WifiPasswordCallback implements MaterialDialog.SingleButtonCallback {
    public final DialogUtils.DialogResultCallback callback;

    public WifiPasswordCallback(DialogUtils.DialogResultCallback callback) {
        this.callback = callback;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        DialogUtils.DialogResultCallback dialogResultCallback = this.callback;
        // The password comes from the custom view. If the field is empty, nothing changes and the
        // dialog stays open.
        String password = ((EditText) materialDialog.getCustomView().findViewById(R.id.password_field)).getText().toString();
        if (!TextUtils.isEmpty(password)) {
            // The callback must be a MainFragment$5, or this cast throws ClassCastException.
            MainFragment$5 resultCallback = (MainFragment$5) dialogResultCallback;
            // The saved entry for this ssid is overwritten with "-1" before connecting. The typed
            // password goes only into the network object.
            Settings.saveNetworkPassword(resultCallback.val$context, resultCallback.val$network.ssid, "-1");
            resultCallback.val$network.password = password;
            WifiStateViewModel.of(resultCallback.this$0.requireActivity()).connectToDvr(resultCallback.val$network, resultCallback.val$removeConfig);
            materialDialog.dismiss();
        }
    }
}
