/*
 * Observable source that emits a list of DvrListItem objects one at a time, pausing 10 ms after
 * each, and then completes.
 */
package com.draravex.dvr.r1000.utils;

import com.draravex.dvr.r1000.model.DvrListItem;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Iterator;

public final class DvrItemsEmitter implements ObservableOnSubscribe {
    public final ArrayList items;

    public DvrItemsEmitter(ArrayList items) {
        this.items = items;
    }

    @Override // io.reactivex.ObservableOnSubscribe
    public final void subscribe(ObservableEmitter observableEmitter) throws InterruptedException {
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            // Each element is cast to DvrListItem; an element of any other type throws
            // ClassCastException.
            observableEmitter.onNext((DvrListItem) it.next());
            // The pause blocks this thread, so n items take at least 10·n ms.
            Thread.sleep(10);
        }
        observableEmitter.onComplete();
    }
}
