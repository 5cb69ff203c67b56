/*
 * Logs a failed download under the WORKER tag, adding the throwable's message when the Error
 * carries one; INSTANCE is one shared callback that keeps no state.
 */
package com.draravex.dvr.r1000.services;

import android.util.Log;

import com.tonyodev.fetch2core.Func;

public final class DownloadErrorFunc implements Func {
    public static final DownloadErrorFunc INSTANCE = new DownloadErrorFunc();

    public final void call(Object obj) {
        com.tonyodev.fetch2.Error error = (com.tonyodev.fetch2.Error) obj;
        if (error.getThrowable() != null) {
            Log.d("WORKER", "DOWNLOAD_RESULT_ERROR " + error.getThrowable().getMessage());
            return;
        }
        Log.d("WORKER", "DOWNLOAD_RESULT_ERROR");
    }
}
