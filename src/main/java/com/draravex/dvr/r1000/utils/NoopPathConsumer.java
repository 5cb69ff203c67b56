/*
 * Shared consumer that discards every value; the DVR delete stream uses it for the responses it
 * does not inspect.
 */
package com.draravex.dvr.r1000.utils;

import io.reactivex.functions.Consumer;

public final class NoopPathConsumer implements Consumer {
    public static final NoopPathConsumer INSTANCE = new NoopPathConsumer();

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
    }
}
