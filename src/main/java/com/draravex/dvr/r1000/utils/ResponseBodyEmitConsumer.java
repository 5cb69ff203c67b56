/*
 * Rx consumer that forwards each value it receives to the held emitter as a next item;
 * DeleteFilesEmitter uses it to pass on each delete response.
 */
package com.draravex.dvr.r1000.utils;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;

public final class ResponseBodyEmitConsumer implements Consumer {
    public final ObservableEmitter emitter;

    public ResponseBodyEmitConsumer(ObservableEmitter observableEmitter) {
        this.emitter = observableEmitter;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        this.emitter.onNext(obj);
    }
}
