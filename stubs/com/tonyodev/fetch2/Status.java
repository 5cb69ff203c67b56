// Stand-in for the Fetch2 download library (not served here): only the members this app calls.
package com.tonyodev.fetch2;

/**
 * State of a download. The order of the constants is relied upon: MainFragment.setDownloadStatus
 * switches on ordinal() (0 none, 1 queued, 2 downloading, 3 paused, 4 completed, 5-8 ended without
 * a file, 9 added).
 */
public enum Status {
    NONE,
    QUEUED,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    REMOVED,
    DELETED,
    ADDED
}
