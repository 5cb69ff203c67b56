/*
 * Receives events for groups of Fetch downloads keyed by an int group id; progress events also
 * carry the group's downloads.
 */
package com.draravex.dvr.r1000.utils;

import com.tonyodev.fetch2.Download;

import java.util.List;

public interface DownloadsCallback {

    void onCancelDownloads(int groupId);

    void onPausedDownloads(int groupId);

    void onAddDownloads(int groupId);

    void onGroupDownload(int groupId);

    void onProgressChanged(int groupId, List<Download> groupDownloads, int progress);
}
