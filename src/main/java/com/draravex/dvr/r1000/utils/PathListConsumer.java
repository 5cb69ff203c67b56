/*
 * Shared consumer that ignores every value it gets; it holds no state, so the one INSTANCE is
 * reused.
 */
package com.draravex.dvr.r1000.utils;

import io.reactivex.functions.Consumer;

public final class PathListConsumer implements Consumer {
    public static final PathListConsumer INSTANCE = new PathListConsumer();

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
    }
}
