/*
 * Runs the given runnable once any reply arrives, whatever its HTTP status. A failed request runs
 * nothing, and the fragment passed in is not kept.
 */
package com.draravex.dvr.r1000.ui.fragments;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RunOnReplyCallback implements Callback<ResponseBody> {
    public final Runnable runnable;

    public RunOnReplyCallback(MainFragment mainFragment, Runnable runnable) {
        this.runnable = runnable;
    }

    public void onFailure(Call<ResponseBody> call, Throwable th) {
    }

    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        this.runnable.run();
    }
}
