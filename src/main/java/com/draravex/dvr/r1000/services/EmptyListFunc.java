/*
 * Callback for a list result; the cast at its start throws ClassCastException if anything other
 * than a List is passed.
 */
package com.draravex.dvr.r1000.services;

import com.draravex.dvr.r1000.MainApplication;
import com.tonyodev.fetch2core.Func;

import java.util.List;

public final class EmptyListFunc implements Func {
    public static final EmptyListFunc INSTANCE = new EmptyListFunc();

    public final void call(Object obj) {
        List it = (List) obj;
        if (it.isEmpty()) {
            MainApplication instance = MainApplication.instance;
        }
    }
}
