/*
 * Shared click listener that ignores every tap it receives.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

object VideoPageFragmentEmptyClickListener : View.OnClickListener {
    override fun onClick(v:View) {
    }
}
