package com.draravex.dvr.r1000.ui.fragments

/**
 * Holds the page whose player controls the speed, next/previous trip and reload handlers act on.
 */
class VideoPageFragmentControlsHolder(val owner: VideoPageFragment)
