package com.draravex.dvr.r1000.ui.fragments

/**
 * When run, pushes the fragment's current itemList into its adapter.
 */
internal class SetEventDataRunnable(private val mFragment: ListPageFragment) : Runnable {
    override fun run() {
        mFragment.adapter.setData(mFragment.itemList)
    }
}
