/*
 * Runs the app's downloads as a foreground service on the Fetch library, turning intents into
 * pause, resume, cancel and enqueue calls on Fetch download groups. Each downloadable item becomes
 * a group whose id is the item's id. The same id names a marker file in the temp directory and
 * keys downloads.tmp, a JSON map of (local path, URL) pairs that lets the first service start
 * re-enqueue downloads Fetch no longer holds. One Fetch listener keeps per-file percentages per
 * group and posts one notification per group, whose buttons send intents back here. When a group
 * finishes, its records and marker are removed, and the service stops once Fetch reports no
 * downloads left.
 */
package com.draravex.dvr.r1000.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaScannerConnection;
import android.os.IBinder;
import android.util.Log;
import android.util.Pair;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.draravex.dvr.r1000.MainActivity;
import com.draravex.dvr.r1000.MainApplication;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.model.DvrFile;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.model.Event;
import com.draravex.dvr.r1000.model.Trip;
import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.utils.Settings;
import com.tonyodev.fetch2.AbstractFetchGroupListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchGroup;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Started, not bound: onBind returns null, so callers drive it only through onStartCommand
 * actions.
 */
public class DownloadService extends Service {

    /**
     * Group id to (download id to percent). onProgress updates only groups already present here,
     * and createNotification averages the inner values into one bar.
     */
    public final ArrayMap<Integer, ArrayMap<Integer, Integer>> fileProgressMap = new ArrayMap<>();

    public NotificationManager notificationManager;
    /**
     * These three intents are reused by createNotification, which overwrites their group-id extra
     * on each call before wrapping them in PendingIntents.
     */
    public Intent deleteDownloadIntent;
    public Intent resumeDownloadIntent;
    public Intent pauseDownloadIntent;
    public Fetch fetch;

    @Override

    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A new service instance starts with fetch null, so this block runs on each creation.
        // Dropping downloads in the four finished states leaves Fetch with queued, paused or
        // running ones, which is what the first-start restore checks against and what
        // onCompleted's empty-list test counts.
        if (fetch == null) {
            fetch = Fetch.Impl.getDefaultInstance();
            fetch.removeAllWithStatus(Status.COMPLETED);
            fetch.removeAllWithStatus(Status.FAILED);
            fetch.removeAllWithStatus(Status.CANCELLED);
            fetch.removeAllWithStatus(Status.REMOVED);
            fetch.addListener(fetchGroupListener);
            // Group notifications left from an earlier run are cleared, since their progress maps
            // no longer exist.
            notificationManager.cancelAll();
        }

        deleteDownloadIntent = new Intent(this, DownloadService.class);
        resumeDownloadIntent = new Intent(this, DownloadService.class);
        pauseDownloadIntent = new Intent(this, DownloadService.class);

        deleteDownloadIntent.setAction("com.draravex.notifications.action_delete");
        resumeDownloadIntent.setAction("com.draravex.notifications.action_resume");
        pauseDownloadIntent.setAction("com.draravex.notifications.action_pause");

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE is needed for PendingIntents on recent Android versions; CLEAR_TOP with
        // SINGLE_TOP brings an existing MainActivity forward instead of stacking a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "SERVICE_CHANNEL_ID");
        builder.setSmallIcon(R.drawable.ic_notification_logo);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.press_to_return_application));
        builder.setContentIntent(pendingIntent);
        // Foreground notification id 1; stopService removes it with stopForeground(true).
        startForeground(1, builder.build());
        Log.d("service", " download");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Two families of actions exist. In-app actions use "com.draravex.extra_group_id".
        // Notification buttons use their own extras set in createNotification. A missing extra
        // resolves to group 0.
        if (intent != null && intent.getAction() != null)
            switch (intent.getAction()) {
                case "com.draravex.ACTION_FIRST_SERVICE_START": {
                    // The restore runs only when MainApplication reports that a download was in
                    // progress.
                    MainApplication.getIsActiveLoading((isActiveLoading) -> {
                        if (isActiveLoading)
                            downloadNotRemovedFromFetch();
                    });
                    break;
                }
                case "com.draravex.action_pause": {
                    int groupId = intent.getIntExtra("com.draravex.extra_group_id", 0);
                    fetch.pauseGroup(groupId);
                    break;
                }
                case "com.draravex.notifications.action_pause": {
                    int groupId = intent.getIntExtra("com.draravex.pause_group_id", 0);
                    fetch.pauseGroup(groupId);
                    break;
                }
                case "com.draravex.action_resume": {
                    int groupId = intent.getIntExtra("com.draravex.extra_group_id", 0);
                    fetch.resumeGroup(groupId);
                    break;
                }
                case "com.draravex.notifications.action_resume": {
                    int groupId = intent.getIntExtra("com.draravex.resume_group_id", 0);
                    fetch.resumeGroup(groupId);
                    break;
                }
                case "com.draravex.action_cancel": {
                    int groupId = intent.getIntExtra("com.draravex.extra_group_id", 0);
                    cancelDownloadGroup(groupId);
                    break;
                }
                case "com.draravex.notifications.action_delete": {
                    int groupId = intent.getIntExtra("com.draravex.deleted_group_id", 0);
                    cancelDownloadGroup(groupId);
                    break;
                }
                case "com.draravex.action_download_start": {
                    // A missing "FILE_DATA" extra makes this action do nothing.
                    DvrListItem item = intent.getParcelableExtra("FILE_DATA");
                    if (item != null) {
                        int fileType = item.getFileType();
                        ArrayList<Request> requestsList = new ArrayList<>();
                        // Video items get two requests, the file and its NMEA track, which
                        // onProgress and cleanRequestList skip by the "NMEA" text in the path;
                        // photos get one.
                        switch (fileType) {
                            case DvrFile.FILE_TYPE_NORMAL: // trip
                                Trip trip = (Trip) item;
                                for (DvrFile dvrFile : trip.getFilesList()) {
                                    // Every request of an item carries the item's id as its group
                                    // id, which ties Fetch's group to the marker file and the
                                    // downloads.tmp key below.
                                    requestsList.add(getRequest(this, dvrFile.getFullPath(), fileType, trip.getID()));
                                    requestsList.add(getRequest(this, dvrFile.getNMEAPath(), fileType, trip.getID()));
                                }
                                break;
                            case DvrFile.FILE_TYPE_PARKING:
                                DvrFile parkingDvrFile = (DvrFile) item;
                                requestsList.add(getRequest(this, parkingDvrFile.getFullPath(), fileType, parkingDvrFile.getID()));
                                requestsList.add(getRequest(this, parkingDvrFile.getNMEAPath(), fileType, parkingDvrFile.getID()));
                                break;
                            case DvrFile.FILE_TYPE_EVENT:
                                Event event = (Event) item;
                                requestsList.add(getRequest(this, event.getDvrFile().getFullPath(), fileType, event.getID()));
                                requestsList.add(getRequest(this, event.getDvrFile().getNMEAPath(), fileType, event.getID()));
                                break;
                            case DvrFile.FILE_TYPE_PHOTO:
                                DvrFile photoDvrFile = (DvrFile) item;
                                requestsList.add(getRequest(this, photoDvrFile.getFullPath(), fileType, photoDvrFile.getID()));
                                break;
                        }

                        // temp/<item id>: the names Utils.getAllFileList hides while they download.
                        String tempFileName = new File(Settings.getPref(this).getString("R1000_LOCAL_TEMP_DIR_PATH", ""),
                                "" + item.getID()).getPath();
                        File file = new File(tempFileName);

                        // Trips store one name per line, while single files go through
                        // FilesUtils.saveDvrFileData.
                        if (fileType == DvrFile.FILE_TYPE_NORMAL) {
                            Trip trip = (Trip) item;
                            // one file name per line
                            try {
                                BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                                for (DvrFile dvrFile : trip.getFilesList()) {
                                    writer.write(new File(dvrFile.getFullPath()).getName() + "\n");
                                }
                                writer.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (fileType == DvrFile.FILE_TYPE_EVENT) {
                            FilesUtils.saveDvrFileData(tempFileName, ((Event) item).getDvrFile());
                        } else {
                            FilesUtils.saveDvrFileData(tempFileName, (DvrFile) item);
                        }

                        // For each request the whole downloads.tmp is read, extended and
                        // rewritten. A trip with 2 files gives 4 requests, so the list under its
                        // id grows to 4 pairs over 4 writes.
                        for (Request request : requestsList) {
                            String tempDirPath = Settings.getPref(this).getString("R1000_LOCAL_TEMP_DIR_PATH", "");
                            int id = item.getID();
                            Gson gson = new Gson();
                            List<Pair<String, String>> newDownloadsList = new ArrayList<>();
                            HashMap<Integer, List<Pair<String, String>>> downloadsMap = FilesUtils.readDownloadsList(tempDirPath);
                            // Pair order is (local file, URL);
                            // removeDownloadedFromDownloadListFile and downloadNotRemovedFromFetch
                            // read first as the path and second as the URL.
                            Pair<String, String> downloadPair = new Pair<>(request.getFile(), request.getUrl());
                            List<Pair<String, String>> oldDownloadsList = downloadsMap.get(id);
                            if (oldDownloadsList == null) {
                                newDownloadsList.add(downloadPair);
                                downloadsMap.put(id, newDownloadsList);
                            } else {
                                oldDownloadsList.add(downloadPair);
                                downloadsMap.put(id, oldDownloadsList);
                            }
                            String json = gson.toJson(downloadsMap);
                            File downloadsFile = new File(tempDirPath, "/downloads.tmp");
                            try {
                                BufferedWriter writer = new BufferedWriter(new FileWriter(downloadsFile));
                                writer.write(json);
                                writer.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The pairs are on disk before enqueue, so the first-start restore still
                        // finds them if Fetch never keeps these requests.
                        fetch.enqueue(requestsList, (updatedRequests) -> {
                            // The listener is registered again here, after Fetch has accepted the
                            // requests.
                            fetch.addListener(fetchGroupListener);
                            // the service's map (notification) and MainApplication's (the rows)
                            new ProgressUpdateFunc(this).call(updatedRequests);
                        });
                    }
                    break;
                }
                case "com.draravex.action_download_firmware": {
                    String fileUrl = intent.getStringExtra("com.draravex.extra_firmware_location");
                    String filePath = intent.getStringExtra("com.draravex.extra_firmware_target_path");
                    // Firmware requests set no group id and are not written to downloads.tmp or a
                    // marker file, so the first-start restore does not bring them back.
                    Request request = new Request(fileUrl, filePath);
                    fetch.enqueue(request, (updatedRequest) -> {
                        /* Nothing doing here */
                    }, (error) -> {
                        /* Nothing doing here */
                    });
                    break;
                }
            }
        // START_NOT_STICKY means the system does not recreate the service after killing it;
        // recovery relies on the first-start action and downloads.tmp.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        notificationManager.cancelAll();
        // Removing the listener stops callbacks into a destroyed service that would post
        // notifications and touch its fields.
        fetch.removeListener(fetchGroupListener);
        super.onDestroy();
    }

    /**
     * Tears the group down in Fetch, then clears everything keyed by the same id: its
     * notification, its downloads.tmp entry and its temp marker file.
     */
    public final void cancelDownloadGroup(int groupId) {
        fetch.cancelGroup(groupId);
        fetch.deleteGroup(groupId);
        fetch.removeGroup(groupId);
        notificationManager.cancel(groupId);
        removeGroupFromDownloadsList(groupId);
        fetch.getDownloadsInGroup(groupId, (downloads) -> {
            /* Nothing doing here */
        });
        FilesUtils.removeFile(new File(Settings.getTempDirPath(getApplicationContext()), "" + groupId).getPath());
    }

    /**
     * For a group already present, each request id is seeded at 0 so it counts in the average
     * before any progress arrives. A group not yet present only gets an empty map: pairs A, B, C
     * of group 5 on an empty map leave {5: {B: 0, C: 0}}, and A enters on its first onProgress.
     */
    public final void setFileProgressMap(List<kotlin.Pair<Request, Error>> pairsList) {
        for (kotlin.Pair<Request, Error> pair : pairsList) {
            int groupId = pair.getFirst().getGroupId();
            if (fileProgressMap.containsKey(groupId)) {
                ArrayMap<Integer, Integer> progressMap = fileProgressMap.get(groupId);
                if (progressMap != null) {
                    progressMap.put(pair.getFirst().getId(), 0);
                }
                fileProgressMap.put(groupId, progressMap);
            } else {
                fileProgressMap.put(groupId, new ArrayMap<>());
            }
        }
    }

    /**
     * Returns a new list without pairs whose file path contains "NMEA", matching the files
     * onProgress counts; the input list is not changed.
     */
    public final List<kotlin.Pair<Request, Error>> cleanRequestList(List<kotlin.Pair<Request, Error>> updatedRequests) {
        List<kotlin.Pair<Request, Error>> cleanedRequestList = new ArrayList<>();
        for (kotlin.Pair<Request, Error> pair : updatedRequests) {
            Request request = pair.getFirst();
            if (!request.getFile().contains("NMEA")) {
                cleanedRequestList.add(pair);
            }
        }
        return cleanedRequestList;
    }

    /**
     * Group-aware listener shared by all enqueue paths; callbacks not overridden here do nothing.
     */
    public final FetchListener fetchGroupListener = new AbstractFetchGroupListener() {

        @Override
        public void onWaitingNetwork(Download download) {
            Log.d("WORKER", "DOWNLOAD_RESULT_OK");
        }

        @Override
        public void onWaitingNetwork(int i, Download download, FetchGroup fetchGroup) {
            Log.d("WORKER", "DOWNLOAD_RESULT_OK");
        }

        // Redraws the group's notification with speed 0, shown as "0" plus the KB/s string, and
        // the resume button.
        @Override
        public void onPaused(Download download) {
            // 1 = paused
            createNotification(download.getGroup(), 0, 1);
        }

        @Override
        public void onProgress(int groupId, Download download, long etaInMilliSeconds, long downloadedBytesPerSecond, FetchGroup fetchGroup) {

            // NMEA tracks never touch the map or the notification, so the bar reflects only the
            // other files.
            if (!download.getFile().contains("NMEA")) {
                Log.d("downloads_callback", "onProgress: " + download.getFile() + " progress: " + download.getProgress());
                int downloadId = download.getId();
                int progress = download.getProgress();
                // Groups absent from fileProgressMap get no notification at all. A progress of -1
                // drops the file from the average instead of storing -1; other values overwrite
                // that file's percent.
                if (fileProgressMap.containsKey(groupId)) {
                    ArrayMap<Integer, Integer> progressMap = fileProgressMap.get(groupId);
                    if (progressMap != null) {
                        if (progress == -1) {
                            progressMap.remove(downloadId);
                        } else {
                            progressMap.put(downloadId, progress);
                        }
                    }
                    fileProgressMap.put(groupId, progressMap);
                    // 0 = in progress
                    createNotification(groupId, downloadedBytesPerSecond, 0);
                }
            }
        }

        @Override
        public void onCompleted(int groupId, Download download, FetchGroup fetchGroup) {
            // The media scan makes the finished file visible to other apps; it runs for every
            // completed download, NMEA tracks included.
            File file = new File(download.getFile());
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null,
                    (path, uri) -> {/*do nothing*/});
            // Removes just this file's pair, so a restart re-enqueues only files still unfinished.
            removeDownloadedFromDownloadListFile(download.getFile(), groupId);
            boolean isGroupCompleted = true;
            // The group counts as done only if every download Fetch lists in it has status
            // COMPLETED; one paused or failed file keeps the records and marker.
            List<Download> groupDownLoadList = fetchGroup.getDownloads();
            for (Download groupDownload : groupDownLoadList) {
                if (groupDownload.getStatus() != Status.COMPLETED) {
                    isGroupCompleted = false;
                    break;
                }
            }
            if (isGroupCompleted) {
                removeGroupFromDownloadsList(groupId);
                FilesUtils.removeFile(new File(Settings.getTempDirPath(getApplicationContext()), "" + groupId).getPath());
                fetch.removeGroup(groupId);
                // Asked after removeGroup, so the finished group is no longer in the list this
                // callback counts.
                fetch.getDownloads((List<Download> downloadList) -> {
                    // The last group stops the whole foreground service and clears every
                    // notification; while others download, only this group's notification goes.
                    if (downloadList.isEmpty()) {
                        stopService();
                    } else {
                        notificationManager.cancel(groupId);
                    }
                });
            }
        }
    };

    private void stopService() {
        Log.d("service_stop", "download_service");
        notificationManager.cancelAll();
        // Drops foreground state and its notification before stopSelf ends the service.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Filters the group's pairs by exact path match on the local file. A group left with no pairs
     * loses its key; the map is written back even when the group was absent.
     */
    private void removeDownloadedFromDownloadListFile(String path, int groupId) {
        HashMap<Integer, List<Pair<String, String>>> downloadsMap = FilesUtils.readDownloadsList(Settings.getPref(this).getString("R1000_LOCAL_TEMP_DIR_PATH", ""));
        List<Pair<String, String>> oldDownloadsList = downloadsMap.get(groupId);
        if (oldDownloadsList != null) {
            List<Pair<String, String>> newDownloadsList = new ArrayList<>();
            for (Pair<String, String> p : oldDownloadsList) {
                if (!p.first.equals(path)) {
                    newDownloadsList.add(p);
                }
            }
            if (newDownloadsList.isEmpty())
                downloadsMap.remove(groupId);
            else
                downloadsMap.put(groupId, newDownloadsList);
        }
        FilesUtils.serializeDownloadsList(Settings.getPref(this).getString("R1000_LOCAL_TEMP_DIR_PATH", ""), downloadsMap);
    }

    /**
     * Removes the group's whole entry from downloads.tmp and writes the map back; an absent group
     * leaves the content as it was.
     */
    public final void removeGroupFromDownloadsList(int groupId) {
        HashMap<Integer, List<Pair<String, String>>> downloadsMap = FilesUtils.readDownloadsList(Settings.getPref(this).getString("R1000_LOCAL_TEMP_DIR_PATH", ""));
        downloadsMap.remove(groupId);
        FilesUtils.serializeDownloadsList(Settings.getPref(this).getString("R1000_LOCAL_TEMP_DIR_PATH", ""), downloadsMap);
    }

    /**
     * Runs on the first service start while a download is marked active. It re-enqueues every
     * recorded pair whose file path Fetch does not report, under its group id.
     */
    private void downloadNotRemovedFromFetch() {
        HashMap<Integer, List<Pair<String, String>>> downloadsMap = FilesUtils.readDownloadsList(Settings.getTempDirPath(this));
        List<Pair<String, String>> requestList;
        List<Pair<String, String>> notAddedRequestList;
        // Groups are handled one at a time, and each gets its own enqueue call with only its
        // missing pairs.
        for (Integer key : downloadsMap.keySet()) {
            requestList = downloadsMap.get(key);
            if (key != null) {
                notAddedRequestList = new ArrayList<>();
                for (Pair<String, String> requestPair : requestList) {
                    // A pair counts as missing when Fetch does not report its local file path.
                    if (!fetch.contains(requestPair.first)) {
                        notAddedRequestList.add(requestPair);
                    }
                }
                if (notAddedRequestList.size() > 0) {
                    List<Request> groupDownloadList = new ArrayList<>();
                    for (Pair<String, String> requestPair : notAddedRequestList) {
                        // Request takes URL first and path second, the reverse of the stored pair.
                        Request request = new Request(requestPair.second, requestPair.first);
                        request.setGroupId(key);
                        groupDownloadList.add(request);
                    }
                    fetch.enqueue(groupDownloadList, new ProgressUpdateFunc(this));
                }
            }
        }
        // Registered after the loop, so the listener is present even when nothing needed
        // re-enqueuing.
        fetch.addListener(fetchGroupListener);
    }

    /**
     * Status 0 means running and 1 paused; any other value gives a notification with no title and
     * only the cancel button.
     */
    public final void createNotification(int groupId, long downloadedBytesPerSecond, int downloadStatus) {
        long kilobytesDivider = 1000L;
        long megabytesDivider = 1000000L;

        // Decimal units with integer division: 2,500,000 B/s gives 2 MB, shown as "2" plus Mb_s;
        // 750,000 B/s gives 0 MB, so it shows "750" plus KB_s.
        long kilobytesPerSecond = downloadedBytesPerSecond / kilobytesDivider;
        long megabytesPerSecond = downloadedBytesPerSecond / megabytesDivider;

        String speedString = megabytesPerSecond == 0 ?
                kilobytesPerSecond + getString(R.string.KB_s) :
                megabytesPerSecond + getString(R.string.Mb_s);

        int totalProgress = 0;

        // Averages the per-file percents: {a: 100, b: 50} gives 150 / 200 * 100 = 75. A missing
        // group stays at 0, and an empty inner map gives 0.0 / 0, NaN, which the int cast turns
        // into 0.
        if (!fileProgressMap.isEmpty()) {
            ArrayMap<Integer, Integer> progressMap = fileProgressMap.get(groupId);
            if (progressMap != null) {
                int maxProgressPerFileInGroup = 100 * progressMap.size();
                int sum = 0;
                for (Integer k : progressMap.keySet()) {
                    sum += progressMap.get(k);
                }
                totalProgress = (int) ((double) sum / maxProgressPerFileInGroup * 100);
            }

        }


        // Each extra must be set before its getService call below, since FLAG_UPDATE_CURRENT
        // copies the intent's current extras into the PendingIntent.
        deleteDownloadIntent.putExtra("com.draravex.deleted_group_id", groupId);
        pauseDownloadIntent.putExtra("com.draravex.pause_group_id", groupId);
        resumeDownloadIntent.putExtra("com.draravex.resume_group_id", groupId);

        // The three PendingIntents differ by action, and each group's by its request code, the
        // group id, so each button carries the group id of its own notification.
        PendingIntent pendingDeleteIntent = PendingIntent.getService(this, groupId, deleteDownloadIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingPauseIntent = PendingIntent.getService(this, groupId, pauseDownloadIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingResumeIntent = PendingIntent.getService(this, groupId, resumeDownloadIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Silent and minimum priority so progress updates do not sound, vibrate or flash on every
        // redraw.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "DOWNLOAD_CHANNEL_ID");
        builder.setSmallIcon(R.drawable.ic_notification_logo)
                .setVibrate(null)
                .setSound(null)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setLights(Color.TRANSPARENT, 0, 0)
                .setAutoCancel(true)
                .setProgress(100, totalProgress, false)
                .setContentText(speedString)
                .addAction(android.R.drawable.ic_delete, getString(R.string.cancel_notification_button), pendingDeleteIntent);

        // 0 = in progress, 1 = paused
        if (downloadStatus == 0) {
            builder.setContentTitle(getString(R.string.trip_download_notification))
                    .addAction(android.R.drawable.ic_media_pause, getString(R.string.pause_notification_button), pendingPauseIntent);

        } else if (downloadStatus == 1) {
            builder.setContentTitle(getString(R.string.trip_download_paused_notification))
                    .addAction(android.R.drawable.ic_media_play, getString(R.string.resume_notification_button), pendingResumeIntent);
        }
        Notification notification = builder.build();
        // The group id is the notification id, so redraws of one group replace one notification,
        // and cancel(groupId) elsewhere removes it.
        notificationManager.notify(groupId, notification);
    }


    /**
     * The destination folder comes from the file type, falling back to the share folder, and the
     * file name is the URL's last path segment: an event URL ending in FILE0001.MP4 lands at
     * <event folder>/FILE0001.MP4.
     */
    public static Request getRequest(Context context, String url, int fileType, int groupId) {
        String filePath;
        switch (fileType) {
            case DvrFile.FILE_TYPE_NORMAL: // trip
                filePath = Settings.getPref(context).getString("R1000_LOCAL_NORMAL_DIR_PATH", "");
                break;
            case DvrFile.FILE_TYPE_EVENT:
                filePath = Settings.getPref(context).getString("R1000_LOCAL_EVENT_DIR_PATH", "");
                break;
            case DvrFile.FILE_TYPE_PARKING:
                filePath = Settings.getPref(context).getString("R1000_LOCAL_PARKING_DIR_PATH", "");
                break;
            case DvrFile.FILE_TYPE_PHOTO:
                filePath = Settings.getPref(context).getString("R1000_LOCAL_PHOTO_DIR_PATH", "");
                break;
            default:
                filePath = Settings.getPref(context).getString("R1000_LOCAL_SHARE_DIR_PATH", "");
                break;
        }
        filePath = new File(filePath, (new File(url)).getName()).getAbsolutePath();
        Request request = new Request(url, filePath);
        // The group id is what pause, resume, cancel and the listener use to find this request
        // again.
        request.setGroupId(groupId);
        return request;
    }
}
