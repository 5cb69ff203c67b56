/*
 * Forwards a failure into a FlowableEmitter: the object given to accept is cast to Throwable and
 * passed to the emitter's onError.
 */
package com.draravex.dvr.r1000.viewmodels;

import io.reactivex.FlowableEmitter;
import io.reactivex.functions.Consumer;

public final class EmitterErrorConsumer implements Consumer {
    public final FlowableEmitter emitter;

    public EmitterErrorConsumer(FlowableEmitter flowableEmitter) {
        this.emitter = flowableEmitter;
    }

    @Override
    public final void accept(Object obj) {
        this.emitter.onError((Throwable) obj);
    }
}
