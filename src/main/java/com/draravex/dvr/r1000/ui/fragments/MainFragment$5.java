package com.draravex.dvr.r1000.ui.fragments;

import android.content.Context;

import com.draravex.dvr.r1000.model.DvrWifiNetwork;
import com.draravex.dvr.r1000.utils.DialogUtils;

/**
 * Carries the context, recorder Wi-Fi network and removeConfig flag given when the dialog was set
 * up.
 */
public class MainFragment$5 implements DialogUtils.DialogResultCallback {
    public final Context val$context;
    public final DvrWifiNetwork val$network;
    public final boolean val$removeConfig;
    public final MainFragment this$0;

    public MainFragment$5(MainFragment mainFragment, Context context, DvrWifiNetwork dvrWifiNetwork, boolean z) {
        this.this$0 = mainFragment;
        this.val$context = context;
        this.val$network = dvrWifiNetwork;
        this.val$removeConfig = z;
    }
}
