package com.draravex.dvr.r1000.ui.fragments;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the model request. It fills the option maps for the reported model, or falls back to the
 * default set.
 */
public class SettingsFragment$1 implements Callback<ResponseBody> {
    public final SettingsFragment fragment;

    public SettingsFragment$1(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        if (this.fragment.getView() == null)
            return;
        this.fragment.setDefaultSettings();
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        String model;
        // A screen already left takes no reply.
        if (this.fragment.getView() == null)
            return;
        try {
            if(response.body() != null) {
                try {
                    // The model name is the third ':'-separated part of the value on the third line
                    model = response.body().string().split("\\r?\\n")[2].split("=")[1].split(":")[2];
                    SettingsFragment.initSettingsForModel(this.fragment, model);
                }
                catch(IndexOutOfBoundsException e) {
                    this.fragment.setDefaultSettings();
                }
            }
            else {
                this.fragment.setDefaultSettings();
            }
        }
        catch(IOException e) {
            this.fragment.setDefaultSettings();
        }
    }
}
