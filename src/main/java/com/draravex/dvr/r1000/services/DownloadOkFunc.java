/*
 * Logs a download success under the WORKER tag and ignores its argument; INSTANCE is the one
 * shared copy.
 */
package com.draravex.dvr.r1000.services;

import android.util.Log;

import com.tonyodev.fetch2core.Func;

public final class DownloadOkFunc implements Func {
    public static final DownloadOkFunc INSTANCE = new DownloadOkFunc();

    public final void call(Object obj) {
        Log.d("WORKER", "DOWNLOAD_RESULT_OK");
    }
}
