package com.draravex.dvr.r1000.utils;

import com.draravex.dvr.r1000.rest.RestService;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Retrofit callback for the request that starts a firmware update. A transport failure goes
 * straight to the callback, as does an HTTP error status; a successful response starts the upload
 * and then the DVR write.
 */
public final class FirmwareUploadCallback implements Callback<ResponseBody> {
    public final RestService service;
    public final File file;

    public final FirmwareUtils.OnFirmwareUpdateResult callback;

    public FirmwareUploadCallback(RestService restService, File file, FirmwareUtils.OnFirmwareUpdateResult
            onFirmwareUpdateResult) {
        this.service = restService;
        this.file = file;
        this.callback = onFirmwareUpdateResult;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable th) {
        // The throwable is passed on unchanged; nothing is retried.
        this.callback.onError(th);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (!response.isSuccessful()) {
            this.callback.onError(new HttpException(response));
            return;
        }
        // This is a JVM-wide system property, so HTTP keep-alive is turned off for every later
        // connection in the process, not only this upload.
        System.setProperty("http.keepAlive", "false");

        // Upload the firmware reporting progress, then start writing it to the DVR
        Flowable.create(FirmwareUtils.uploadFirmwareFile(this.service,
                this.file), BackpressureStrategy.BUFFER).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(this.callback::onProgressChanged, th -> this.callback.onError(th), FirmwareUtils.startWriteFirmwareToDVR(this.callback, this.service));
    }


}
