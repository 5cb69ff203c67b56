/*
 * Drives the DVR's mode changes over its REST API and keeps the app's mode state in step. Each
 * method enqueues a sendDvrProperty call and continues in Retrofit callbacks, so results arrive
 * later, not on return. A successful playback entry records the playback mode in Settings, starts
 * HeartBeatService once, and clears the MainApplication isSetting and isStream flags.
 * switchToSettingsMode chains Playback exit, then Setting enter, and falls back to
 * enterPlaybackMode if the device refuses.
 */
package com.draravex.dvr.r1000.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.draravex.dvr.r1000.MainApplication;
import com.draravex.dvr.r1000.rest.RestFactory;
import com.draravex.dvr.r1000.rest.RestService;
import com.draravex.dvr.r1000.services.HeartBeatService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DvrModeUtils {
    /**
     * mode is 1-based: mode 1 sends UiMode.values()[0].name(), and 0 or a value above the constant
     * count throws ArrayIndexOutOfBoundsException before anything is sent. The log text is the
     * same for every mode.
     */
    public static void changeDvrUiMode(final RestService restService, final int mode, final Callback<ResponseBody> callback) {
        Log.d("Switch_to_mode: ", "enterRecMode_Rec mode");
        restService.sendDvrProperty("UIMode",
                RestService.UiMode.values()[mode - 1].name())
                .enqueue(callback);
    }

    public static void enterPlaybackMode(final Context context, Runnable runnable) {
        Log.d("Switch_to_mode: ", "enterPlaybackMode_Playback");
        // The service is obtained for the DVR IP stored in Settings at call time.
        final RestService restService = RestFactory.getService(Settings.getDvrIp(context));
        final Call<ResponseBody> call = restService.sendDvrProperty("Playback", "enter");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 2xx reply updates state and runs runnable; any other status does neither,
                // while a transport failure runs runnable with state unchanged.
                if (response.isSuccessful()) {
                    Settings.setCurrentDvrMode(context, "dvr_mode_playback");
                    Settings.setCurrentDvrMode(MainApplication.instance.context, "dvr_mode_playback");
                    MainApplication application = MainApplication.instance;
                    // heartBeatServiceActive stops later successful entries from starting the
                    // service again; from Android O, startForegroundService is needed to start a
                    // service while the app may be in the background.
                    if (!MainApplication.heartBeatServiceActive) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            application.startForegroundService(new Intent(application, HeartBeatService.class));
                        } else {
                            application.startService(new Intent(application, HeartBeatService.class));
                        }
                        MainApplication.heartBeatServiceActive = true;
                    }
                    MainApplication.isSetting = false;
                    MainApplication.isStream = false;
                    runnable.run();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                runnable.run();
            }
        });
    }

    /**
     * Exits playback before entering settings. Any response to the exit, even an error status,
     * moves on. A failed exit only shows a toast and never calls onResult.
     */
    public static void switchToSettingsMode(final Context context, final androidx.core.util.Consumer<Boolean> onResult) {
        Log.d("Switch_to_mode: ", "switchToSettingsMode_Playback_Exit");
        final RestService restService = RestFactory.getService(Settings.getDvrIp(context));
        final Call<ResponseBody> call = restService.sendDvrProperty("Playback", "exit");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Switch_to_mode: ", "enterSettingsMode_Settings mode");
                // isSetting and the settings mode are set as soon as the exit gets any reply,
                // before Setting enter answers; a later enterPlaybackMode success resets them to
                // playback.
                MainApplication.isSetting = true;
                Settings.setCurrentDvrMode(context, "dvr_mode_settings");
                final RestService restService = RestFactory.getService(Settings.getDvrIp(context));
                Call<ResponseBody> settingsCall = restService.sendDvrProperty("Setting", "enter");
                settingsCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // If the device rejects Setting enter (or the request fails, below), fall
                        // back to playback mode. The caller then hears of the failure through
                        // enterPlaybackMode.
                        if (response.errorBody() != null) {
                            enterPlaybackMode(context, () -> onResult.accept(false));
                        } else {
                            onResult.accept(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        enterPlaybackMode(context, () -> onResult.accept(false));
                    }
                });

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The mode flags and stored mode stay as they were.
                Toast.makeText(context, "Exiting playback mode error!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
