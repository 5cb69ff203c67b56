// Stand-in for the Fetch2 download library (not served here): only the members this app calls.
package com.tonyodev.fetch2;

/**
 * A FetchListener whose every event is also reported with the download's group id and group. All
 * methods do nothing; subclasses override the ones they need. For each event Fetch calls the plain
 * form first, then the group form.
 */
public abstract class AbstractFetchGroupListener implements FetchListener {

    @Override
    public void onAdded(Download download) {
    }

    public void onAdded(int groupId, Download download, FetchGroup fetchGroup) {
    }

    @Override
    public void onQueued(Download download) {
    }

    public void onQueued(int groupId, Download download, FetchGroup fetchGroup) {
    }

    @Override
    public void onWaitingNetwork(Download download) {
    }

    public void onWaitingNetwork(int groupId, Download download, FetchGroup fetchGroup) {
    }

    @Override
    public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
    }

    public void onProgress(int groupId, Download download, long etaInMilliSeconds, long downloadedBytesPerSecond, FetchGroup fetchGroup) {
    }

    @Override
    public void onPaused(Download download) {
    }

    public void onPaused(int groupId, Download download, FetchGroup fetchGroup) {
    }

    @Override
    public void onResumed(Download download) {
    }

    public void onResumed(int groupId, Download download, FetchGroup fetchGroup) {
    }

    @Override
    public void onCompleted(Download download) {
    }

    public void onCompleted(int groupId, Download download, FetchGroup fetchGroup) {
    }

    @Override
    public void onError(Download download, Error error) {
    }

    public void onError(int groupId, Download download, Error error, FetchGroup fetchGroup) {
    }

    @Override
    public void onCancelled(Download download) {
    }

    public void onCancelled(int groupId, Download download, FetchGroup fetchGroup) {
    }

    @Override
    public void onRemoved(Download download) {
    }

    public void onRemoved(int groupId, Download download, FetchGroup fetchGroup) {
    }

    @Override
    public void onDeleted(Download download) {
    }

    public void onDeleted(int groupId, Download download, FetchGroup fetchGroup) {
    }
}
