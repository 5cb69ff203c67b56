/*
 * Reacts to MainApplication's loading status for DownloadService once loading has stopped. It
 * reads the pending download list stored under the temp directory path. With nothing pending, it
 * deletes the files in that directory and stops the service. Otherwise it rebuilds one Fetch
 * Request per entry, tagged with its group id, and enqueues them all, passing the result to
 * ProgressUpdateFunc.
 */
package com.draravex.dvr.r1000.services;

import android.util.Log;
import android.util.Pair;

import com.draravex.dvr.r1000.MainApplication;
import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.utils.Settings;
import com.tonyodev.fetch2.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LoadingStatusHandler implements MainApplication.LoadingStatusCallback {
    public final DownloadService service;

    public LoadingStatusHandler(DownloadService downloadService) {
        this.service = downloadService;
    }

    @Override
    public final void isLoading(boolean isLoading) {
        // A true value is ignored; work happens only when loading has finished.
        if (!isLoading) {
            HashMap<Integer, List<Pair<String, String>>> downloads = FilesUtils.readDownloadsList(
                    Settings.getPref(service).getString("R1000_LOCAL_TEMP_DIR_PATH", ""));
            if (downloads.isEmpty()) {
                // nothing left to download: clear the temp directory and stop the service
                File tempDir = new File(Settings.getPref(service).getString("R1000_LOCAL_TEMP_DIR_PATH", ""));
                if (tempDir.isDirectory()) {
                    File[] files = tempDir.listFiles();
                    if (files != null) {
                        // Only direct children are deleted; File.delete fails on a non-empty
                        // subdirectory, and each failure is only logged.
                        for (File file : files) {
                            if (!file.delete()) {
                                Log.e("FilesUtils", "Delete file failed: " + file);
                            }
                        }
                    }
                }
                // Same shutdown steps as the heartbeat service: clear notifications, leave the
                // foreground, stop.
                service.notificationManager.cancelAll();
                service.stopForeground(true);
                service.stopSelf();
            } else {
                List<Request> requests = new ArrayList<>();
                for (Integer groupId : downloads.keySet()) {
                    List<Pair<String, String>> groupFiles = downloads.get(groupId);
                    if (groupFiles != null) {
                        for (Pair<String, String> pair : groupFiles) {
                            // Fetch's Request takes (url, file), so the pair's second holds the
                            // URL and its first the local file path.
                            Request request = new Request(pair.second, pair.first);
                            // Keeps the group from the stored list, so requests can still be
                            // grouped together after they are enqueued again.
                            request.setGroupId(groupId);
                            requests.add(request);
                        }
                    }
                }
                // The enqueue result goes to ProgressUpdateFunc.
                service.fetch.enqueue(requests, new ProgressUpdateFunc(service));
            }
        }
    }
}
