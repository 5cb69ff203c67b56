/*
 * Task wrapper that runs a task and then closes the given progress dialog.
 */
package com.draravex.dvr.r1000.utils;

import androidx.transition.CanvasUtils;

import com.afollestad.materialdialogs.MaterialDialog;

public final class RunWithProgressRunnable implements Runnable {
    public final Runnable runnable;
    public final MaterialDialog dialog;

    public RunWithProgressRunnable(Runnable runnable, MaterialDialog dialog) {
        this.runnable = runnable;
        this.dialog = dialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        runnable.run();
        // The close is scheduled with a 1 ms delay and happens only if the task returns normally.
        CanvasUtils.delayedCloseDialog(dialog, 1);
    }
}
