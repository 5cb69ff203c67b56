/*
 * Rx action that asks the main fragment to recalculate its trip information each time it runs. It
 * reaches that fragment through the checked callback it holds and keeps no state of its own.
 */
package com.draravex.dvr.r1000.utils;

import com.draravex.dvr.r1000.ui.fragments.MainFragment;
import com.draravex.dvr.r1000.ui.fragments.MainFragmentCheckedCallback;

import io.reactivex.functions.Action;

public final class MainFragmentCalculateAction implements Action {
    public final Utils.OnCheckedCallback callback;

    public MainFragmentCalculateAction(Utils.OnCheckedCallback callback) {
        this.callback = callback;
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        // The callback must be MainFragmentCheckedCallback. Any other OnCheckedCallback makes this cast throw
        // ClassCastException.
        MainFragment fragment = ((MainFragmentCheckedCallback) this.callback).fragment;
        fragment.calculateTripInfo();
    }
}
