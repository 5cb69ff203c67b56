package com.draravex.dvr.r1000.ui.fragments

internal class OpenUrlCallback(outer: MainFragment8) : OpenUrlListener {
    /**
     * Left empty, so a missing internet connection shows nothing to the user.
     */
    override fun onNoInternet() {
    }
}
