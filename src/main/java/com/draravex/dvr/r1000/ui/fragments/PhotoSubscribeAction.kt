package com.draravex.dvr.r1000.ui.fragments

import androidx.transition.CanvasUtils
import io.reactivex.functions.Action
import io.reactivex.internal.functions.Functions

class PhotoSubscribeAction(private val fragment: MainFragment) : Action {

	override fun run() {
		fragment.parkingListReady = true
		// Requests the first 30 photos from offset 0. A failed request is printed and ends the
		// load as on completion.
		fragment.disposePhoto = CanvasUtils.getPhotoList(fragment.context, 30, 0)
				.doOnComplete(MainFragmentStartupAction(fragment))
				.subscribe(PhotoListConsumer(fragment),
						{ it.printStackTrace(); MainFragmentStartupAction(fragment).run() },
						Functions.EMPTY_ACTION,
						Functions.emptyConsumer())
	}
}
