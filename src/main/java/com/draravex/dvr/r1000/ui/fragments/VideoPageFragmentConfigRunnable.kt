/*
 * Runnable that fits the video page's detail views and frame size to a given configuration's
 * orientation.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.content.res.Configuration

class VideoPageFragmentConfigRunnable(private val fragment:VideoPageFragment, private val newConfig:Configuration) : Runnable {
    override fun run() { //Подстраиваем видимость деталей и размер видео под ориентацию экрана
        // Any orientation value other than portrait, not only landscape, takes the else branch.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fragment.setDetailViewVisibility(true)
            fragment.calculateVideoFrameSize(true)
        } else {
            fragment.setDetailViewVisibility(false)
            fragment.calculateVideoFrameSize(false)
        }
    }
}
