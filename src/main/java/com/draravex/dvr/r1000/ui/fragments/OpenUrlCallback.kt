package com.draravex.dvr.r1000.ui.fragments

import androidx.transition.CanvasUtils
import com.draravex.dvr.r1000.R

internal class OpenUrlCallback(private val outer: DrawerItemSelectListener) : OpenUrlListener {
    /**
     * The site needs the phone off the DVR's Wi-Fi: after the user agrees to disconnect,
     * OpenSiteRunnable opens it.
     */
    override fun openUrl() {
        val context = outer.fragment.requireContext()
        CanvasUtils.disconnectAndActionDialog(context,
                context.getString(R.string.need_disconnect_from_dvr_network_message),
                context.getString(R.string.disconnect_from_dvr),
                OpenSiteRunnable(outer),
                null)
    }

    /**
     * Left empty, so a missing internet connection shows nothing to the user.
     */
    override fun onNoInternet() {
    }
}
