/*
 * Opens a fixed web address in a viewing activity through MainFragment's context. OpenUrlCallback
 * runs this after the user agrees to disconnect from the DVR network.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.content.Intent
import android.net.Uri

internal class OpenSiteRunnable(outer: DrawerItemSelectListener) : Runnable {
    override fun run() {
        val site = Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/"))
        mFragment.context.startActivity(site)
    }

    private val mFragment: MainFragment

    init {
        mFragment = outer.fragment
    }
}
