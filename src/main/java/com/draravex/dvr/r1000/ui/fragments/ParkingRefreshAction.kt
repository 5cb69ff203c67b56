/*
 * On completion, hides the parking page's pagination spinner and gives the page a copy of
 * parkingList.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.MainApplication
import io.reactivex.functions.Action
import java.util.ArrayList

internal class ParkingRefreshAction(private val mFragment: MainFragment, private val mPaginationEnded: Boolean) : Action {
    override fun run() {
        mFragment.parkingPageFragment.hidePaginatingProgress()
        mFragment.setFragmentData(mFragment.parkingPageFragment, ArrayList(mFragment.parkingList))
        // Only after the last page does it mark pagination as ended and publish another copy to
        // onParkingDataRefresh.
        if (mPaginationEnded) {
            MainApplication.instance.setPaginatingEnd()
            MainApplication.instance.onParkingDataRefresh.setValue(ArrayList(mFragment.parkingList))
        }
    }

}
