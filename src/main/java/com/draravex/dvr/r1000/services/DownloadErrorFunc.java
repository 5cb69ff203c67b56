package com.draravex.dvr.r1000.services;

import android.util.Log;

import com.tonyodev.fetch2core.Func;

/**
 * Logs a Fetch error, adding the throwable's message when one is present; otherwise it logs only
 * the bare result tag.
 */
public final class DownloadErrorFunc implements Func {
    public static final DownloadErrorFunc INSTANCE = new DownloadErrorFunc();

    public final void call(Object obj) {
        com.tonyodev.fetch2.Error it = (com.tonyodev.fetch2.Error) obj;
        if (it.getThrowable() != null) {
            StringBuilder append = new StringBuilder().append("DOWNLOAD_RESULT_ERROR ");
            Throwable throwable = it.getThrowable();
            Log.d("WORKER", append.append(throwable != null ? throwable.getMessage() : null).toString());
            return;
        }
        Log.d("WORKER", "DOWNLOAD_RESULT_ERROR");
    }
}
