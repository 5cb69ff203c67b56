/*
 * Carries what a password dialog's answer applies to: the fragment, a context, the DVR Wi-Fi
 * network and the removeConfig flag. DialogResultCallback declares no methods.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.content.Context;

import com.draravex.dvr.r1000.model.DvrWifiNetwork;
import com.draravex.dvr.r1000.utils.DialogUtils;

public class PasswordDialogResultCallback implements DialogUtils.DialogResultCallback {
    public final Context context;
    public final DvrWifiNetwork network;
    public final boolean removeConfig;
    public final MainFragment fragment;

    public PasswordDialogResultCallback(MainFragment mainFragment, Context context, DvrWifiNetwork network, boolean removeConfig) {
        this.fragment = mainFragment;
        this.context = context;
        this.network = network;
        this.removeConfig = removeConfig;
    }
}
