package com.draravex.dvr.r1000.utils;

import com.draravex.dvr.r1000.rest.RestService;

import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Action;

import java.io.File;

/**
 * Steps of the firmware update: the upload of the image to the DVR, then the write (flash) request.
 */
public final class FirmwareUtils {

    /**
     * Firmware update listener. In FirmwareUploadCallback, progress and errors are delivered on the
     * Android main thread.
     */
    public interface OnFirmwareUpdateResult {
        void onError(Throwable th);

        void onProgressChanged(Double d);

        void onStartWriteFirmWare();

        void onUploadCompete();
    }

    /**
     * Uploads the file to FWupload.cgi, emitting the percent written.
     */
    public static FlowableOnSubscribe<Double> uploadFirmwareFile(RestService restService, File file) {
        return new UploadFirmwareSubscribe(restService, file);
    }

    /**
     * Run once the upload completes: asks the DVR to write the uploaded firmware.
     */
    public static Action startWriteFirmwareToDVR(OnFirmwareUpdateResult result, RestService restService) {
        return new FirmwareUploadAction(result, restService);
    }
}
