/*
 * Handles one page of camera event files. A null list counts as an empty page, and the event
 * offset advances by the reported amount. The files are built into list items and given ids. They
 * are then matched to trips and merged into the fragment's event list, where events already listed
 * gain the camera path as an alternative source.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.model.DvrFile
import com.draravex.dvr.r1000.model.Event
import com.draravex.dvr.r1000.model.Files
import com.draravex.dvr.r1000.utils.Settings
import com.draravex.dvr.r1000.utils.Utils

class EventFilesConsumer(private val fragment: MainFragment) : io.reactivex.functions.Consumer<Any> {

	override fun accept(o: Any) {
		val events: ArrayList<DvrFile>
		val eventsSize: Int
		if ((o as Files).list == null) {
			events = ArrayList()
			eventsSize = 0
		} else {
			events = ArrayList(o.list)
			eventsSize = o.amount.toInt()
		}
		// A page shorter than 30, for example amount 12, means no more events remain, so load-more
		// stops asking.
		if (eventsSize < 30) {
			fragment.allEventListShowing = true
		}
		fragment.currentEventPosition += eventsSize
		val allEventList = Utils.getAllFileList(fragment.context, events,
				4, 0, fragment.allEventListShowing)
		for (dvrFile in allEventList) {
			dvrFile.setId()
		}
		val localEvents = fragment.linkEventListWithTrip(allEventList)
		val eventList = fragment.eventList
		val dvrIp = Settings.getDvrIp(fragment.context)
		val newEvents = ArrayList<Event>()
		for (event in localEvents) {
			if (!eventList.contains(event)) {
				newEvents.add(event)
			} else {
				// Event already listed: attach the camera-side path as an alternative source
				val eventIndex = eventList.indexOf(event)
				eventList[eventIndex].dvrFile.setAltPath(dvrIp + event.dvrFile.path)
				eventList[eventIndex].dvrFile.setFilesSource(2)
			}
		}
		eventList.addAll(newEvents)
		fragment.eventList = ArrayList(eventList)
	}
}
