/*
 * Rx consumer that passes a received Throwable to the held emitter as its error, which ends that
 * stream; DeleteFilesEmitter uses it for each delete request.
 */
package com.draravex.dvr.r1000.utils;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;

public final class ErrorEmitConsumer implements Consumer {
    public final ObservableEmitter emitter;

    public ErrorEmitConsumer(ObservableEmitter observableEmitter) {
        this.emitter = observableEmitter;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        this.emitter.onError((Throwable) obj);
    }
}
