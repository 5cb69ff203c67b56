/*
 * Opens the fragment's navigation drawer from its start edge when the bound view is clicked.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

class MainFragmentOpenDrawerClickListener(private val fragment: MainFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val drawerLayout = fragment.navigationDrawer.drawerLayout
        drawerLayout.openDrawer(androidx.core.view.GravityCompat.START)
    }
}
