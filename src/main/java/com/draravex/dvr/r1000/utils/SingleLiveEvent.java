package com.draravex.dvr.r1000.utils;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A lifecycle-aware observable that sends only new updates after subscription, used for events like
 * navigation and Snackbar messages.
 * <p>
 * This avoids a common problem with events: on configuration change (like rotation) an update
 * can be emitted if the observer is active. This LiveData only calls the observable if there's an
 * explicit call to setValue() or postValue().
 * <p>
 * Note that only one observer is going to be notified of changes.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /**
     * Set by each setValue/postValue and cleared by the first wrapper that sees it, so each value
     * reaches at most one observer.
     */
    public final AtomicBoolean mPending = new AtomicBoolean(false);
    public LifecycleOwner owner;

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, final Observer<? super T> observer) {
        // Only the most recently registered owner is kept.
        this.owner = owner;
        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // Observe the internal MutableLiveData
        super.observe(owner, t -> {
            // After a rotation, re-delivery of the stored value finds the flag false and is
            // dropped.
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        mPending.set(true);
        super.setValue(t);
    }

    @Override
    public void postValue(final T value) {
        // The flag is set on the calling thread before the main-thread dispatch. Several posts
        // before that dispatch deliver only the latest value once.
        mPending.set(true);
        super.postValue(value);
    }
}
