package com.draravex.dvr.r1000.ui.fragments

import android.view.View
import com.draravex.dvr.r1000.MainApplication
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel

/**
 * Disables the stream, settings and firmware buttons when disconnected, otherwise leaves
 * LoadingStatusListener to act on loading state.
 */
class ConnectionStateClickListener(private val fragment: MainFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        if (!WifiStateViewModel.of(fragment.requireActivity()).connectionState.isConnected) {
            fragment.navigationDrawer.disableStreamButton()
            fragment.navigationDrawer.disableSettingsButton()
            fragment.navigationDrawer.disableUpdateFirmwareButton()
        } else {
            MainApplication.getIsActiveLoading(LoadingStatusListener(fragment))
        }
    }
}
