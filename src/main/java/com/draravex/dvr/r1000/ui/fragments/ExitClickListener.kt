/*
 * Exits the app when a view is clicked. If the device is connected, a confirmation dialog is shown
 * first with ProcessKillRunnable as its action. Otherwise the process is ended at once.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.os.Process
import android.view.View

import androidx.transition.CanvasUtils

import com.draravex.dvr.r1000.R
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel

class ExitClickListener(private val fragment: MainFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        if (WifiStateViewModel.of(fragment.requireActivity()).connectionState.isConnected) {
            CanvasUtils.disconnectAndActionDialog(fragment.context,
                    fragment.context.getString(R.string.disconnect_and_exit_dialog),
                    fragment.context.getString(R.string.exit_from_application),
                    ProcessKillRunnable(fragment),
                    null)
        } else {
            // Performs the same two steps as ProcessKillRunnable, but runs them directly because
            // no confirmation is asked when not connected.
            Process.killProcess(Process.myPid())
            System.exit(1)
        }
    }
}
