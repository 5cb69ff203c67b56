/*
 * Observer of a state value for the video page. State 1 shows the progress bar and state 2 hides
 * it. Any other value opens the trip one position back in a new VideoPageFragment, which gets the
 * same trip list and the current update listener. The new page takes the place of the topmost
 * fragment, and the transaction goes on the back stack.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.transition.CanvasUtils

class VideoPageFragmentOpenTripListener(private val fragment:VideoPageFragment) : Observer<Any> {
    override fun onChanged(state:Any) {
        // The value is cast to Int, so a state of any other type throws ClassCastException.
        when (state as Int) {
            1 -> fragment.progressBar.visibility = View.VISIBLE
            2 -> fragment.progressBar.visibility = View.GONE
            else -> {
                //Открываем предыдущее видео
                val dvrListItem = fragment.tripList[fragment.currentTripPosition - 1]

                //Слушатель обновления для нового фрагмента
                val updateFragmentListener = fragment.updateFragmentListener

                //Создаём фрагмент
                val newFragment = VideoPageFragment.newInstance(dvrListItem, fragment.tripList, fragment.currentTripPosition - 1)
                // Passing the listener on keeps update requests flowing to the same receiver after
                // the swap.
                newFragment.setUpdateFragmentListener(updateFragmentListener)

                //Заменяем верхний фрагмент новым и добавляем транзакцию в back stack
                val targetFragTag = CanvasUtils.composeTag(newFragment)
                val fragmentManager = fragment.requireActivity().supportFragmentManager
                val activeFragment = CanvasUtils.findTopmostFragment(fragmentManager)
                // The new page is added to the container that held the removed fragment.
                val id = activeFragment.id
                fragmentManager.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .addToBackStack(targetFragTag)
                        .remove(activeFragment)
                        .add(id, newFragment, targetFragTag)
                        .commit()
            }
        }
    }
}
