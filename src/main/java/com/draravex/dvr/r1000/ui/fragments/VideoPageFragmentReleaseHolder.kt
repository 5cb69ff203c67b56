package com.draravex.dvr.r1000.ui.fragments

/**
 * Holds the page whose player VideoPageFragmentReleaseRunnableFirst and
 * VideoPageFragmentReleaseRunnableSecond release.
 */
class VideoPageFragmentReleaseHolder(val owner: VideoPageFragment)
