package com.draravex.dvr.r1000.ui.fragments;

import androidx.annotation.NonNull;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * After a parking write, shows the 701 hint and then reads all settings again. A failed write is
 * ignored.
 */
public class SettingsFragment$2 implements Callback<ResponseBody> {
    public final SettingsFragment fragment;

    public SettingsFragment$2(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        SettingsFragment.checkSettingsResponse(this.fragment, response);
        this.fragment.readCurrentSettings();
    }
}
