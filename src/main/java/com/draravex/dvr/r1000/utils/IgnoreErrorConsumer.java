/*
 * Shared consumer that accepts and discards any value, such as an error that needs no handling.
 */
package com.draravex.dvr.r1000.utils;

import io.reactivex.functions.Consumer;

public final class IgnoreErrorConsumer implements Consumer {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
    }
}
