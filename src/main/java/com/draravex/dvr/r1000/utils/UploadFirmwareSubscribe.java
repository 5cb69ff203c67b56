/*
 * Flowable source that uploads a firmware file to the DVR as a multipart form part and streams
 * upload progress as percentages. Progress reaches the emitter through an UploadProgressListener
 * wrapped around the request body. The stream completes once the upload succeeds, or errors with
 * any exception thrown along the way.
 */
package com.draravex.dvr.r1000.utils;

import com.draravex.dvr.r1000.rest.CountingRequestBody;
import com.draravex.dvr.r1000.rest.RestService;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class UploadFirmwareSubscribe implements FlowableOnSubscribe {
    public final RestService restService;
    public final File file;

    public UploadFirmwareSubscribe(RestService restService, File file) {
        this.restService = restService;
        this.file = file;
    }

    @Override // io.reactivex.FlowableOnSubscribe
    public final void subscribe(FlowableEmitter flowableEmitter) {
        try {
            String name = file.getName();
            RequestBody requestBody = RequestBody.create(file, MediaType.parse("application/octet-stream"));
            CountingRequestBody countingRequestBody = new CountingRequestBody(requestBody, new UploadProgressListener(flowableEmitter));
            // The file goes under the form field fileupload with its own file name as a raw octet
            // stream.
            MultipartBody.Part part = MultipartBody.Part.createFormData("fileupload", name, countingRequestBody);
            // Retries the upload while the attempt count is below ten and waits for it on this thread
            restService.uploadFirmwareRx(part).retry(RetryCountPredicate.INSTANCE).blockingGet();
            flowableEmitter.onComplete();
        } catch (Exception e) {
            // tryOnError drops the error if the subscriber has already cancelled, instead of
            // sending it to the global error handler.
            flowableEmitter.tryOnError(e);
        }
    }
}
