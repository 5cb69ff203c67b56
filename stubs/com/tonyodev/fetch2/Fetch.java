// Stand-in for the Fetch2 download library (not served here): only the members this app calls,
// real downloads with OkHttp.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tonyodev.fetch2.model.FetchGroupInfo;
import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import kotlin.Pair;

/**
 * Downloads files over HTTP into their target files, at most the configured number at a time, in
 * the order they were enqueued. A partial target file is continued with a Range request. Downloads
 * are kept in memory only. Listener events and Func results are delivered on the main thread.
 */
public final class Fetch {
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private static FetchConfiguration defaultConfiguration;
    private static Fetch defaultInstance;

    private final FetchConfiguration configuration;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "fetch-download");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final CopyOnWriteArraySet<FetchListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Guarded by this. Insertion order is the start order.
     */
    private final Map<Integer, Download> downloads = new LinkedHashMap<>();
    /**
     * Guarded by this: the running transfer of each DOWNLOADING download.
     */
    private final Map<Integer, Task> tasks = new HashMap<>();

    /**
     * Each new instance starts with no downloads. In the Fetch2 library, downloads are kept in a
     * database and read back when an instance is created.
     */
    private Fetch(FetchConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * The configuration for the default instance. It applies when the default instance is made,
     * by the first getDefaultInstance call; an instance already made keeps its configuration.
     */
    public static synchronized void setDefaultInstanceConfiguration(FetchConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Fetch getDefaultInstance() {
        if (defaultInstance == null) {
            if (defaultConfiguration == null) {
                throw new IllegalStateException("Fetch.setDefaultInstanceConfiguration was not called");
            }
            defaultInstance = new Fetch(defaultConfiguration);
        }
        return defaultInstance;
    }

    public static final class Impl {
        private Impl() {
        }

        public static Fetch getDefaultInstance() {
            return Fetch.getDefaultInstance();
        }
    }

    /**
     * Adding a listener that is already added changes nothing.
     */
    public void addListener(FetchListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FetchListener listener) {
        listeners.remove(listener);
    }

    /**
     * func gets each request with Error.NONE when it was accepted, or with the reason it was not.
     * A request whose download is already queued, running or paused is accepted and left as it
     * is; one that has ended (completed, failed, cancelled) starts again.
     */
    public void enqueue(List<Request> requests, Func<List<Pair<Request, Error>>> func) {
        final List<Pair<Request, Error>> results = new ArrayList<>();
        synchronized (this) {
            for (Request request : requests) {
                results.add(new Pair<>(request, add(request)));
            }
            startQueued();
        }
        deliver(func, results);
    }

    public void enqueue(final Request request, Func<Request> func, Func<Error> errorFunc) {
        Error error;
        synchronized (this) {
            error = add(request);
            startQueued();
        }
        if (error == Error.NONE) {
            deliver(func, request);
        } else {
            deliver(errorFunc, error);
        }
    }

    public synchronized void pauseGroup(int groupId) {
        for (Download download : inGroup(groupId)) {
            if (download.status == Status.QUEUED || download.status == Status.DOWNLOADING) {
                stopTask(download.id);
                setStatus(download, Status.PAUSED);
            }
        }
        startQueued();
    }

    public synchronized void resumeGroup(int groupId) {
        for (Download download : inGroup(groupId)) {
            if (download.status == Status.PAUSED) {
                // Reported as resumed; it runs when a place is free.
                download.status = Status.QUEUED;
                log(download);
                post(Status.QUEUED, download, null, true, 0, 0);
            }
        }
        startQueued();
    }

    public synchronized void cancelGroup(int groupId) {
        cancel(inGroup(groupId));
    }

    public synchronized void cancelAll() {
        cancel(new ArrayList<>(downloads.values()));
    }

    /**
     * Forgets the group's downloads; their files stay.
     */
    public synchronized void removeGroup(int groupId) {
        for (Download download : inGroup(groupId)) {
            remove(download, Status.REMOVED);
        }
        startQueued();
    }

    public synchronized void removeAllWithStatus(Status status) {
        for (Download download : new ArrayList<>(downloads.values())) {
            if (download.status == status) {
                remove(download, Status.REMOVED);
            }
        }
        startQueued();
    }

    /**
     * Forgets the group's downloads and deletes their files.
     */
    public synchronized void deleteGroup(int groupId) {
        for (Download download : inGroup(groupId)) {
            remove(download, Status.DELETED);
        }
        startQueued();
    }

    public synchronized void deleteAll() {
        for (Download download : new ArrayList<>(downloads.values())) {
            remove(download, Status.DELETED);
        }
    }

    public void getDownloads(Func<List<Download>> func) {
        List<Download> result = new ArrayList<>();
        synchronized (this) {
            for (Download download : downloads.values()) {
                result.add(download.copy());
            }
        }
        deliver(func, result);
    }

    public void getDownloadsInGroup(int groupId, Func<List<Download>> func) {
        List<Download> result;
        synchronized (this) {
            result = groupSnapshot(groupId);
        }
        deliver(func, result);
    }

    public void getDownloadsWithStatus(Status status, Func<List<Download>> func) {
        List<Download> result = new ArrayList<>();
        synchronized (this) {
            for (Download download : downloads.values()) {
                if (download.status == status) {
                    result.add(download.copy());
                }
            }
        }
        deliver(func, result);
    }

    /**
     * Whether a download into this file is known.
     */
    public synchronized boolean contains(String file) {
        for (Download download : downloads.values()) {
            if (download.file.equals(file)) {
                return true;
            }
        }
        return false;
    }

    // Everything below that touches downloads or tasks runs holding this.

    private Error add(Request request) {
        if (request.getUrl() == null || request.getUrl().isEmpty()
                || request.getFile() == null || request.getFile().isEmpty()) {
            return new Error("REQUEST_NOT_VALID", new IllegalArgumentException("A request needs a url and a file"));
        }
        Download existing = downloads.get(request.getId());
        if (existing != null) {
            if (existing.status == Status.QUEUED || existing.status == Status.DOWNLOADING
                    || existing.status == Status.PAUSED) {
                return Error.NONE;
            }
            downloads.remove(existing.id);
        }
        Download download = new Download(request);
        downloads.put(download.id, download);
        setStatus(download, Status.ADDED);
        setStatus(download, Status.QUEUED);
        return Error.NONE;
    }

    /**
     * Starts queued downloads, oldest first, while fewer than the limit are running.
     */
    private void startQueued() {
        int running = 0;
        for (Download download : downloads.values()) {
            if (download.status == Status.DOWNLOADING) {
                running++;
            }
        }
        for (Download download : downloads.values()) {
            if (running >= configuration.concurrentLimit) {
                break;
            }
            if (download.status == Status.QUEUED) {
                download.status = Status.DOWNLOADING;
                log(download);
                Task task = new Task(download.id, download.url, new File(download.file));
                tasks.put(download.id, task);
                executor.execute(task);
                running++;
            }
        }
    }

    private void cancel(List<Download> list) {
        for (Download download : list) {
            if (download.status == Status.QUEUED || download.status == Status.DOWNLOADING
                    || download.status == Status.PAUSED || download.status == Status.FAILED) {
                stopTask(download.id);
                setStatus(download, Status.CANCELLED);
            }
        }
        startQueued();
    }

    /**
     * status is REMOVED (the file stays) or DELETED (the file is deleted).
     */
    private void remove(Download download, Status status) {
        stopTask(download.id);
        downloads.remove(download.id);
        if (status == Status.DELETED && !configuration.storageResolver.deleteFile(download.file)) {
            Log.e(configuration.namespace, "Could not delete " + download.file);
        }
        setStatus(download, status);
    }

    private void stopTask(int id) {
        Task task = tasks.remove(id);
        if (task != null) {
            task.stop();
        }
    }

    private List<Download> inGroup(int groupId) {
        List<Download> result = new ArrayList<>();
        for (Download download : downloads.values()) {
            if (download.group == groupId) {
                result.add(download);
            }
        }
        return result;
    }

    private List<Download> groupSnapshot(int groupId) {
        List<Download> result = new ArrayList<>();
        for (Download download : inGroup(groupId)) {
            result.add(download.copy());
        }
        return result;
    }

    private void setStatus(Download download, Status status) {
        download.status = status;
        log(download);
        post(status, download, null, false, 0, 0);
    }

    private void log(Download download) {
        if (configuration.logging) {
            Log.d(configuration.namespace, download.toString());
        }
    }

    /**
     * Posts the event for download's current state: DOWNLOADING means a progress report, QUEUED
     * with resumed means resumed. Must hold this, so the download and its group are copied as they
     * are now.
     */
    private void post(final Status event, Download download, final Error error, final boolean resumed,
                      final long eta, final long bytesPerSecond) {
        final Download copy = download.copy();
        final FetchGroup group = new FetchGroupInfo(groupSnapshot(download.group));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (FetchListener listener : listeners) {
                    dispatch(listener, event, copy, group, error, resumed, eta, bytesPerSecond);
                }
            }
        });
    }

    private static void dispatch(FetchListener listener, Status event, Download download, FetchGroup group,
                                 Error error, boolean resumed, long eta, long bytesPerSecond) {
        AbstractFetchGroupListener groupListener =
                listener instanceof AbstractFetchGroupListener ? (AbstractFetchGroupListener) listener : null;
        int groupId = download.group;
        switch (event) {
            case ADDED:
                listener.onAdded(download);
                if (groupListener != null) groupListener.onAdded(groupId, download, group);
                break;
            case QUEUED:
                if (resumed) {
                    listener.onResumed(download);
                    if (groupListener != null) groupListener.onResumed(groupId, download, group);
                } else {
                    listener.onQueued(download);
                    if (groupListener != null) groupListener.onQueued(groupId, download, group);
                }
                break;
            case DOWNLOADING:
                listener.onProgress(download, eta, bytesPerSecond);
                if (groupListener != null) groupListener.onProgress(groupId, download, eta, bytesPerSecond, group);
                break;
            case PAUSED:
                listener.onPaused(download);
                if (groupListener != null) groupListener.onPaused(groupId, download, group);
                break;
            case COMPLETED:
                listener.onCompleted(download);
                if (groupListener != null) groupListener.onCompleted(groupId, download, group);
                break;
            case FAILED:
                listener.onError(download, error);
                if (groupListener != null) groupListener.onError(groupId, download, error, group);
                break;
            case CANCELLED:
                listener.onCancelled(download);
                if (groupListener != null) groupListener.onCancelled(groupId, download, group);
                break;
            case REMOVED:
                listener.onRemoved(download);
                if (groupListener != null) groupListener.onRemoved(groupId, download, group);
                break;
            case DELETED:
                listener.onDeleted(download);
                if (groupListener != null) groupListener.onDeleted(groupId, download, group);
                break;
            default:
                break;
        }
    }

    private <T> void deliver(final Func<T> func, final T result) {
        if (func == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                func.call(result);
            }
        });
    }

    // Called by a task with its results; a task that was stopped has no say any more.

    private synchronized boolean isCurrent(Task task) {
        return tasks.get(task.id) == task;
    }

    private synchronized void onTaskProgress(Task task, long downloaded, long total, long eta, long bytesPerSecond,
                                             boolean report) {
        Download download = downloads.get(task.id);
        if (tasks.get(task.id) != task || download == null) {
            return;
        }
        download.downloaded = downloaded;
        download.total = total;
        if (report) {
            post(Status.DOWNLOADING, download, null, false, eta, bytesPerSecond);
        }
    }

    private synchronized void onTaskEnd(Task task, long downloaded, Exception failure) {
        Download download = downloads.get(task.id);
        if (tasks.get(task.id) != task || download == null) {
            return;
        }
        tasks.remove(task.id);
        download.downloaded = downloaded;
        if (failure == null) {
            download.total = downloaded;
            setStatus(download, Status.COMPLETED);
        } else {
            download.status = Status.FAILED;
            download.error = new Error("DOWNLOAD_FAILED", failure);
            Log.w(configuration.namespace, "Download " + download.id + " failed", failure);
            post(Status.FAILED, download, download.error, false, 0, 0);
        }
        startQueued();
    }

    /**
     * Copies one download into its file. Writes happen holding the task, and stop() takes it too,
     * so after stop() returns the task writes nothing more.
     */
    private final class Task implements Runnable {
        final int id;
        private final String url;
        private final File file;
        private boolean stopped;
        private Downloader.Response response;

        Task(int id, String url, File file) {
            this.id = id;
            this.url = url;
            this.file = file;
        }

        void stop() {
            Downloader.Response open;
            synchronized (this) {
                stopped = true;
                open = response;
            }
            if (open != null) {
                closeQuietly(open);
            }
        }

        @Override
        public void run() {
            long downloaded = 0;
            Downloader.Response opened = null;
            OutputStream out = null;
            try {
                if (!isCurrent(this)) {
                    return;
                }
                configuration.storageResolver.prepareFile(file);
                downloaded = file.length();
                opened = configuration.downloader.execute(url, downloaded);
                int code = opened.getCode();
                if (code == 416 && downloaded > 0) {
                    // The range starts at the end: the file is already whole.
                    onTaskEnd(this, downloaded, null);
                    return;
                }
                if (code != 200 && code != 206) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                if (code == 200) {
                    // The server sent the whole file, not the rest.
                    downloaded = 0;
                }
                long length = opened.getContentLength();
                long total = length < 0 ? -1 : downloaded + length;
                synchronized (this) {
                    if (stopped) {
                        return;
                    }
                    response = opened;
                    out = new FileOutputStream(file, downloaded > 0);
                }
                long startTime = System.currentTimeMillis();
                long startBytes = downloaded;
                long lastReport = 0;
                onTaskProgress(this, downloaded, total, -1, 0, false);
                InputStream in = opened.getByteStream();
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    synchronized (this) {
                        if (stopped) {
                            return;
                        }
                        out.write(buffer, 0, read);
                    }
                    downloaded += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS || downloaded == total) {
                        lastReport = now;
                        long elapsed = Math.max(1, now - startTime);
                        long bytesPerSecond = (downloaded - startBytes) * 1000 / elapsed;
                        long eta = total < 0 || bytesPerSecond == 0 ? -1 : (total - downloaded) * 1000 / bytesPerSecond;
                        onTaskProgress(this, downloaded, total, eta, bytesPerSecond, true);
                    }
                }
                synchronized (this) {
                    if (stopped) {
                        return;
                    }
                    out.close();
                }
                if (total >= 0 && downloaded != total) {
                    throw new IOException("Got " + downloaded + " of " + total + " bytes for " + url);
                }
                onTaskEnd(this, downloaded, null);
            } catch (IOException | RuntimeException e) {
                // A stopped transfer may fail in any way once its response is closed under it.
                boolean wasStopped;
                synchronized (this) {
                    wasStopped = stopped;
                }
                if (!wasStopped) {
                    onTaskEnd(this, downloaded, e);
                }
            } finally {
                if (out != null) {
                    closeQuietly(out);
                }
                if (opened != null) {
                    closeQuietly(opened);
                }
            }
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException | RuntimeException ignored) {
            // nothing to do: the transfer is over either way
        }
    }
}
