/*
 * Upload listener that turns bytes written into a whole-number percentage and pushes it to the
 * emitter.
 */
package com.draravex.dvr.r1000.utils;

import com.draravex.dvr.r1000.rest.CountingRequestBody;

import io.reactivex.FlowableEmitter;

public final class UploadProgressListener implements CountingRequestBody.Listener {
    public final FlowableEmitter emitter;

    public UploadProgressListener(FlowableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override // com.draravex.dvr.r1000.rest.CountingRequestBody.Listener
    public final void onProgress(long total, long written) {
        // Long division drops the fraction before boxing, so 700 of 2048 bytes gives 70000/2048 =
        // 34, not 34.18; a total of zero throws ArithmeticException.
        this.emitter.onNext(Double.valueOf((100 * written) / total));
    }
}
