package com.draravex.dvr.r1000.ui.fragments;

import android.util.Log;

import androidx.annotation.NonNull;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Only logs the format result. The fragment argument is not stored, so no reference to the
 * fragment is kept.
 */
public class SettingsFragment$5 implements Callback<ResponseBody> {
    public SettingsFragment$5(SettingsFragment settingsFragment) {
        super();
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        Log.d("Format", "onFailure");
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        Log.d("Format", "response");
    }
}
