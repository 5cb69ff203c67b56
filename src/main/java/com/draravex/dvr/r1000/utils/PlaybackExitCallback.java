/*
 * Retrofit callback that runs its runnable after any outcome of the request, error statuses
 * included; a transport failure also shows a toast.
 */
package com.draravex.dvr.r1000.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PlaybackExitCallback implements Callback<ResponseBody> {
    public final Runnable runnable;
    public final Context context;

    public PlaybackExitCallback(Runnable runnable, Context context) {
        this.runnable = runnable;
        this.context = context;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Log.d("DVR_MODE", "PLAYBACK_MODE_EXIT");
        runnable.run();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The runnable runs before the toast, so the next step goes ahead even when the exit
        // request never reached the device.
        runnable.run();
        Toast.makeText(context, "Exiting playback mode error!", Toast.LENGTH_SHORT).show();
    }
}
