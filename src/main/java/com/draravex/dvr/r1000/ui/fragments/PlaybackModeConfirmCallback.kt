/*
 * When the dialog button is pressed, dismisses the dialog and enters playback mode via
 * DvrModeUtils, handing the runnable on to PlaybackModeCallback.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.draravex.dvr.r1000.utils.DvrModeUtils

class PlaybackModeConfirmCallback(private val fragment: MainFragment, private val runnable: Runnable) : MaterialDialog.SingleButtonCallback {

	override fun onClick(dialog: MaterialDialog, which: DialogAction) {
		dialog.dismiss()
		DvrModeUtils.enterPlaybackMode(fragment.context, PlaybackModeCallback(fragment, runnable))
	}

}
