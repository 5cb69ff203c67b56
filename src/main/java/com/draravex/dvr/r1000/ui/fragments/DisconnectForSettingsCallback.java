package com.draravex.dvr.r1000.ui.fragments;

import androidx.transition.CanvasUtils;

import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.utils.DialogUtils;

/**
 * Declining only closes the open dialogs. Agreeing asks the user to leave the recorder's Wi-Fi and
 * hands the next answer to WifiSettingsStateCallback.
 */
public class DisconnectForSettingsCallback implements DialogUtils.DialogCallback {
    public final MainFragment mainFragment;

    public DisconnectForSettingsCallback(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public void onNegative() {
        mainFragment.dismissDialogs();
    }

    /**
     * State 5 reaches ApplicationStateViewModel only if the user then opens Wi-Fi settings.
     */
    public void onPositive() {
        CanvasUtils.disconnectAndActionCallbackDialog(mainFragment.requireContext(), mainFragment.getString(R.string.need_disconnect_from_dvr_network_message), mainFragment.getString(R.string.disconnect_from_dvr), "Перейти в настройки", new WifiSettingsStateCallback(mainFragment, 5));
    }
}
