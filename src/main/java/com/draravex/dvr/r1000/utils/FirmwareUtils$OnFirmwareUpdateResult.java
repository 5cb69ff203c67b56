package com.draravex.dvr.r1000.utils;

/**
 * Firmware update listener. In FirmwareUtils$1, progress and errors are delivered on the Android
 * main thread.
 */
public interface FirmwareUtils$OnFirmwareUpdateResult {
    void onError(Throwable th);

    void onProgressChanged(Double d);

    void onStartWriteFirmWare();

    void onUploadCompete();
}
