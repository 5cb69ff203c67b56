/*
 * Starts loading the first 30 rear trips from offset 0 and stores the disposable on the fragment.
 * Pages go to RearTripsConsumer and errors to RearTripListErrorConsumer, and completion also runs
 * TripListReadyAction.
 */
package com.draravex.dvr.r1000.ui.fragments

import androidx.transition.CanvasUtils
import io.reactivex.internal.functions.Functions

class TripListSubscribeAction(private val fragment: MainFragment) : io.reactivex.functions.Action {

	override fun run() {
		fragment.disposeTrip = CanvasUtils.getTripListFromRear(fragment.context, 30, 0)
				.doOnComplete(TripListReadyAction(fragment))
				.subscribe(RearTripsConsumer(fragment),
						RearTripListErrorConsumer(fragment),
						TripFragmentCompleteAction,
						Functions.emptyConsumer())
	}
}
