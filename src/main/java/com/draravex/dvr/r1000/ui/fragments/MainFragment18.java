package com.draravex.dvr.r1000.ui.fragments;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs the given runnable on any HTTP reply. On failure nothing runs.
 */
public class MainFragment18 implements Callback<ResponseBody> {
    public final Runnable val$runnable;

    public MainFragment18(MainFragment mainFragment, Runnable runnable) {
        this.val$runnable = runnable;
    }

    public void onFailure(Call<ResponseBody> call, Throwable th) {
    }

    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        this.val$runnable.run();
    }
}
