/*
 * Abstract base that holds the MainFragment for a navigation drawer local-storage selection
 * listener.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.ui.navigation_drawer.NavigationDrawer

abstract class MainFragmentLocalStorageSelectListener(private val fragment: MainFragment) : NavigationDrawer.onLocalStorageSelectListener
