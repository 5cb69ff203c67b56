/*
 * Reloads all of MainFragment's child fragments when run.
 */
package com.draravex.dvr.r1000.ui.fragments

class MainFragmentUpdateAllRunnable(private val fragment: MainFragment) : Runnable {
    override fun run() = fragment.updateAllFragments()
}
