/*
 * Runnable that replaces the ListPageFragment adapter's data with the list given at construction,
 * so the update can be posted and run later.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.model.DvrListItem
import java.util.ArrayList

/**
 * функция потока обновления списка ивентов
 */
class EventsListUpdateRunnable(private val fragment: ListPageFragment, private val list: ArrayList<DvrListItem>) :
    Runnable {
    override fun run() {
        fragment.adapter.setData(list)
    }
}
