/*
 * Deletes from disk the file of each Download in the list it receives; INSTANCE is one shared
 * callback that keeps no state.
 */
package com.draravex.dvr.r1000.services;

import android.util.Log;

import com.draravex.dvr.r1000.utils.FilesUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2core.Func;

import java.util.List;

public final class RemoveFilesFunc implements Func {
    public static final RemoveFilesFunc INSTANCE = new RemoveFilesFunc();

    public final void call(Object obj) {
        List<Download> downloads = (List) obj;
        for (Download download : downloads) {
            String file = download.getFile();
            // A failed removal is logged and the loop goes on with the next download.
            if (!FilesUtils.removeFile(file)) {
                Log.e("DownloadService", "Error removing file: " + file);
            }
        }
    }
}
