/*
 * Retrofit callback that sets MainApplication.isStream to true and runs its runnable on every
 * outcome; a transport failure also shows a toast saying recording could not be enabled.
 */
package com.draravex.dvr.r1000.utils;

import android.content.Context;
import android.widget.Toast;

import com.draravex.dvr.r1000.MainApplication;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RecordStartCallback implements Callback<ResponseBody> {

    public final Runnable runnable;
    public final Context context;

    public RecordStartCallback(Runnable runnable, Context context) {
        this.runnable = runnable;
        this.context = context;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        MainApplication.isStream = true;
        runnable.run();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // isStream is set even on failure, so callers see the same state either way; only the
        // toast differs.
        MainApplication.isStream = true;
        runnable.run();
        Toast.makeText(context, "Не удалось включить запись", Toast.LENGTH_SHORT).show();
    }
}
