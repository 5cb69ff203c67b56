package com.draravex.dvr.r1000;

/**
 * App-side state of the DVR's live view.
 */
public final class RecorderApi {

    /**
     * Ends the live view (stream mode) on the app side; after a disconnect there is no stream left
     * to watch, and later mode switches must not treat the DVR as streaming.
     */
    public static void stopMjpeg() {
        MainApplication.isStream = false;
    }
}
