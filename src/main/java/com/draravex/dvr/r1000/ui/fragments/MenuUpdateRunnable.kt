/*
 * Acts only when the activity's WifiStateViewModel reports a connection. It then enables the
 * settings and firmware-update items in the drawer menu and the stream button, and recomputes trip
 * info when tripList is not empty. When the device is not connected, nothing changes.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.R
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel

class MenuUpdateRunnable(private val fragment: MainFragment) : Runnable {
    override fun run() {
        if (WifiStateViewModel.of(fragment.requireActivity()).connectionState.isConnected) {
            fragment.navigationDrawer.drawerMenu
                    .findItem(R.id.settings_menu_item).isEnabled = true
            fragment.navigationDrawer.drawerMenu
                    .findItem(R.id.firmware_update_menu_item).isEnabled = true
            fragment.navigationDrawer.enableStreamButton()
            if (!fragment.tripList.isEmpty()) {
                fragment.calculateTripInfo()
            }
        }
    }
}
