// Stand-in for the Fetch2 download library (not served here): only the members this app calls.
package com.tonyodev.fetch2;

/**
 * Download events, delivered on the main thread.
 */
public interface FetchListener {

    void onAdded(Download download);

    void onQueued(Download download);

    /**
     * Part of the interface the app implements; this stand-in does not check the network, so it
     * never reports waiting for one.
     */
    void onWaitingNetwork(Download download);

    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onPaused(Download download);

    void onResumed(Download download);

    void onCompleted(Download download);

    void onError(Download download, Error error);

    void onCancelled(Download download);

    void onRemoved(Download download);

    void onDeleted(Download download);
}
