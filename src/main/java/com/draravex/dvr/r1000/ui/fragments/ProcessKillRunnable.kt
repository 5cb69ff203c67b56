/*
 * Ends the app by killing its own process and then calling System.exit with status 1.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.os.Process

class ProcessKillRunnable(private val fragment: MainFragment) : Runnable {
    override fun run() {
        Process.killProcess(Process.myPid())
        System.exit(1)
    }
}
