/*
 * Retrofit callback that, on any reply to its request, clears the stream and setting flags and
 * calls enterPlaybackMode. When that completes, the dialog closes and runnable runs. A transport
 * failure only closes the dialog.
 */
package com.draravex.dvr.r1000.utils;

import android.content.Context;

import androidx.transition.CanvasUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.draravex.dvr.r1000.MainApplication;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PlaybackEnterCallback implements Callback<ResponseBody> {

    public final Context context;
    public final Runnable runnable;
    public final MaterialDialog dialog;

    public PlaybackEnterCallback(Context context, Runnable runnable, MaterialDialog dialog) {
        this.context = context;
        this.runnable = runnable;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        MainApplication.isStream = false;
        MainApplication.isSetting = false;
        // enterPlaybackMode runs this lambda only after a 2xx reply or a transport failure; any
        // other status leaves the dialog open and runnable not run.
        DvrModeUtils.enterPlaybackMode(context, () -> {
            CanvasUtils.delayedCloseDialog(dialog, 0);
            runnable.run();
        });
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // runnable is not run on this path.
        CanvasUtils.delayedCloseDialog(dialog, 0);
    }

}
