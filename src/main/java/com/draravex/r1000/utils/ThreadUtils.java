/*
 * Holds the main Looper and a Handler bound to it, for posting work to the main thread.
 */
package com.draravex.r1000.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {
    public static final Looper mainLooper = Looper.getMainLooper();
    public static final Handler mainHandler = new Handler(mainLooper);
}
