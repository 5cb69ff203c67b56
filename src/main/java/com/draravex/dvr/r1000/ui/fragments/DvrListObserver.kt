/*
 * Pushes each new list of DVR networks to the UI. When the device is connected, the list goes only
 * to the navigation drawer. Otherwise it goes to the bottom sheet, which is made non-hideable and
 * is expanded only when the list differs from the last one remembered in tempDvrList.
 */
package com.draravex.dvr.r1000.ui.fragments

import androidx.lifecycle.Observer

import com.google.android.material.bottomsheet.BottomSheetBehavior

import com.draravex.dvr.r1000.model.DvrWifiNetwork
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel

class DvrListObserver(private val fragment: MainFragment) : Observer<List<DvrWifiNetwork>> {
    override fun onChanged(dvrList: List<DvrWifiNetwork>) {
        if (WifiStateViewModel.of(fragment.requireActivity()).connectionState.isConnected) {
            fragment.navigationDrawer.setDvrList(dvrList)
        } else {
            if (WifiStateViewModel.of(fragment.requireActivity()).connectionState.isConnected) {
                fragment.navigationDrawer.setDvrList(dvrList)
            }
            fragment.bottomSheetView.setDvrList(dvrList)
            fragment.bottomSheetView.setHideable(false)
            // The lists count as equal when their sizes match and every remembered network is in
            // the new list. For example, [A,B] against [B,A] counts as equal, so a reordering
            // alone does not re-expand the sheet.
            val isEquals = fragment.tempDvrList.size == dvrList.size && dvrList.containsAll(fragment.tempDvrList)
            if (!isEquals) {
                // Replaced only on change, so the next update is compared against the last list
                // that differed.
                fragment.tempDvrList = dvrList
            }
            if (!isEquals) fragment.bottomSheetView.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }
}
