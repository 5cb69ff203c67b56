/*
 * Retry rule that allows another attempt while the count is below ten, whatever the error.
 */
package com.draravex.dvr.r1000.utils;

import io.reactivex.functions.BiPredicate;

public final class RetryCountPredicate implements BiPredicate {
    public static final RetryCountPredicate INSTANCE = new RetryCountPredicate();

    @Override // io.reactivex.functions.BiPredicate
    public final boolean test(Object obj, Object obj2) {
        // The first argument is the retry count; the second, the error, is not looked at.
        return ((Integer) obj).intValue() < 10;
    }
}
