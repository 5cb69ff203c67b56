/*
 * Observer wrapper that passes a change on only while the event's pending flag is set.
 */
package com.draravex.dvr.r1000.utils;

import androidx.lifecycle.Observer;

public final class SingleEventObserver implements Observer {
    public final SingleLiveEvent event;
    public final Observer observer;

    public SingleEventObserver(SingleLiveEvent event, Observer observer) {
        this.event = event;
        this.observer = observer;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        SingleLiveEvent singleLiveEvent = this.event;
        // compareAndSet clears the flag atomically, so among several observers only the first to
        // see a change delivers it; later calls do nothing until the flag is set again.
        if (singleLiveEvent.mPending.compareAndSet(true, false)) {
            observer.onChanged(obj);
        }
    }
}
