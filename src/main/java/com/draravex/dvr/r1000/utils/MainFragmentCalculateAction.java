package com.draravex.dvr.r1000.utils;

import com.draravex.dvr.r1000.ui.fragments.MainFragment;
import com.draravex.dvr.r1000.ui.fragments.MainFragment$6;

import io.reactivex.functions.Action;

public final class MainFragmentCalculateAction implements Action {
    public final Utils.OnCheckedCallback callback;

    public MainFragmentCalculateAction(Utils.OnCheckedCallback callback) {
        this.callback = callback;
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        // The callback must be MainFragment$6. Any other OnCheckedCallback makes this cast throw
        // ClassCastException.
        MainFragment fragment = ((MainFragment$6) this.callback).this$0;
        fragment.calculateTripInfo();
    }
}
