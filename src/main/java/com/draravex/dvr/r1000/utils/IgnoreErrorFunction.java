/*
 * Shared, stateless function that returns null for any input, whatever its type, and discards the
 * value it is given.
 */
package com.draravex.dvr.r1000.utils;

import io.reactivex.functions.Function;

public final class IgnoreErrorFunction implements Function {
    public static final IgnoreErrorFunction INSTANCE = new IgnoreErrorFunction();

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        return null;
    }
}
