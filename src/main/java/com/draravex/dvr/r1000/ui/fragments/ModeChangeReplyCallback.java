/*
 * Handles the DVR's answer to a mode change request. Either way the DVR is put into playback mode,
 * and what runs afterwards depends on whether the request failed.
 */
package com.draravex.dvr.r1000.ui.fragments;

import androidx.transition.CanvasUtils;

import com.draravex.dvr.r1000.utils.DvrModeUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModeChangeReplyCallback implements Callback<ResponseBody> {
    public final MainFragment fragment;

    public ModeChangeReplyCallback(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    public void onFailure(Call<ResponseBody> call, Throwable th) {
        // A failed request ends in connectionLost once playback mode is entered.
        DvrModeUtils.enterPlaybackMode(this.fragment.context, new Runnable() {
            public void run() {
                fragment.connectionLost();
            }
        });
    }

    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Any response counts, even an HTTP error status, since isSuccessful is not checked, and
        // leads to the network plug dialog.
        DvrModeUtils.enterPlaybackMode(this.fragment.context, new Runnable() {
            public void run() {
                CanvasUtils.showNetworkPlugDialog(fragment.getActivity(), fragment.context);
            }
        });
    }
}
