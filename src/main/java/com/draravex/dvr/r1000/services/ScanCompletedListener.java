package com.draravex.dvr.r1000.services;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Shared listener for media scans; the scanned path and Uri are ignored.
 */
public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public static final ScanCompletedListener INSTANCE = new ScanCompletedListener();

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // nothing to do once the scan is done
    }
}
