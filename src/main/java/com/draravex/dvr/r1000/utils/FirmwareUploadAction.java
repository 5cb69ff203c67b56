/*
 * Runs when the firmware upload finishes. It tells the result listener the upload is done, then
 * asks the DVR to start the update, reporting a response as the start of the firmware write and
 * any failure through onError.
 */
package com.draravex.dvr.r1000.utils;

import com.draravex.dvr.r1000.rest.RestService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

public final class FirmwareUploadAction implements Action {
    public final FirmwareUtils.OnFirmwareUpdateResult result;
    public final RestService restService;

    public FirmwareUploadAction(FirmwareUtils.OnFirmwareUpdateResult result, RestService restService) {
        this.result = result;
        this.restService = restService;
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        FirmwareUtils.OnFirmwareUpdateResult onFirmwareUpdateResult = this.result;
        onFirmwareUpdateResult.onUploadCompete();
        // The request runs on the computation scheduler and its result is delivered on the main
        // thread, so both listener calls after this one arrive there.
        restService.startFirmwareUpdate().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FirmwareWriteConsumer(onFirmwareUpdateResult), throwable -> onFirmwareUpdateResult.onError(throwable));
    }
}
