package com.draravex.dvr.r1000.ui.fragments;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs the given runnable on any HTTP reply. On failure nothing runs.
 */
public class MainFragment$18 implements Callback {
    public final Runnable val$runnable;

    public MainFragment$18(MainFragment mainFragment, Runnable runnable) {
        this.val$runnable = runnable;
    }

    public void onFailure(Call call, Throwable th) {
    }

    public void onResponse(Call call, Response response) {
        this.val$runnable.run();
    }
}
