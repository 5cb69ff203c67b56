/*
 * Shared error consumer that writes the Throwable's message to the debug log under the tag
 * RX_JAVA.
 */
package com.draravex.dvr.r1000.utils;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class LogErrorConsumer implements Consumer {
    public static final LogErrorConsumer INSTANCE = new LogErrorConsumer();

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        StringBuilder message = new StringBuilder("ERROR");
        // No separator is added, so a message timeout logs as ERRORtimeout, and a null message
        // logs as ERRORnull.
        message.append(((Throwable) obj).getMessage());
        Log.d("RX_JAVA", message.toString());
    }
}
