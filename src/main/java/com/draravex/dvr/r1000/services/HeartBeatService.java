/*
 * Keeps a foreground service running while the app talks to the DVR, and stops it once the DVR or
 * the app goes quiet. onCreate posts the foreground notification, and onStartCommand starts a
 * Timer whose RefreshTask ticks every 9 seconds. Each tick does one of three things: it sends a
 * heartbeat request for the playback or settings mode, it treats streaming as alive, or it counts
 * a miss when the app is not active. heartBeatCount is shared by the tick and the request
 * callbacks. An OK reply resets it, and the third miss clears
 * MainApplication.heartBeatServiceActive and calls stopHeartBeat, whose stopSelf leads to
 * onDestroy cancelling the timer.
 */
package com.draravex.dvr.r1000.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.draravex.dvr.r1000.MainActivity;
import com.draravex.dvr.r1000.MainApplication;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.rest.RestFactory;
import com.draravex.dvr.r1000.utils.Settings;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HeartBeatService extends Service {

    /**
     * Null while no schedule exists; onStartCommand creates a timer only when this is null, and
     * onDestroy cancels it and sets it back to null.
     */
    public Timer heartBeatTimer = null;
    /**
     * Consecutive misses (non-OK replies, failed requests or inactive-app ticks); reaching 3 stops
     * the service. Both the timer thread and the Retrofit callbacks change it.
     */
    public int heartBeatCount = 0;

    public NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent notifyIntent = new Intent(this, MainActivity.class);
        // With SINGLE_TOP, tapping the notification reuses MainActivity when it is already on top
        // instead of stacking a second copy.
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Android 12 and later require an explicit mutability flag, hence FLAG_IMMUTABLE;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // On API 26 and later a channel with this id has to exist before the notification is
        // posted, or startForeground fails.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                "SERVICE_CHANNEL_ID")
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.press_to_return_application))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification_logo);

        // Uses notification id 1; stopForeground(true) in stopHeartBeat removes it again.
        startForeground(1, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (heartBeatTimer != null) {
            // Cancelling stops all later ticks; a tick already running still finishes.
            heartBeatTimer.cancel();
            heartBeatTimer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first tick runs immediately, then every 9000 ms. A start command while the timer
        // runs adds no second RefreshTask.
        if (heartBeatTimer == null) {
            heartBeatTimer = new Timer();
            heartBeatTimer.schedule(new RefreshTask(), 0, 9000L);
        }
        // The base Service returns START_STICKY, so the system may recreate the service after
        // killing it, and the timer is then scheduled again.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    /**
     * Runs on the Timer's own background thread, not on the main thread.
     */
    public class RefreshTask extends TimerTask {
        public void run() {
                Log.d("service", " heart_beat");
                if (MainApplication.appIsActive) {
                    MainApplication.getIsActiveLoading(isActive -> {
                    });
                    // An unset preference counts as preview mode, which sends no request.
                    String mode = Settings.getPref(HeartBeatService.this)
                            .getString("R1000_CURRENT_DVR_MODE", "dvr_mode_preview");

                    // The playback heartbeat is sent only while no stream is playing; the reply
                    // arrives asynchronously, possibly after the next tick has already fired.
                    if (mode.equals("dvr_mode_playback") && !MainApplication.isStream) {
                        RestFactory.getService(Settings.getDvrIp(HeartBeatService.this))
                                .sendDvrProperty("Playback", "heartbeat").enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    if (response.body() != null) {
                                        // string() reads the whole body and may throw IOException;
                                        // a reply counts as alive if it contains "OK" anywhere.
                                        final String json = response.body().string();
                                        if (json.contains("OK")) {
                                            Log.d("HEART_BEAT", "dvr_mode_playback");
                                            heartBeatCount = 0;
                                        } else {
                                            Log.d("HEART_BEAT", "dvr_mode_playback " + json);
                                            // Example: three non-OK replies in a row raise the
                                            // count 1, 2, 3, and the third stops the service.
                                            heartBeatCount++;
                                            if(heartBeatCount >=3) {
                                                MainApplication.heartBeatServiceActive = false;
                                                stopHeartBeat();
                                            }
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // a reply cut off while reading counts as a failed request
                                    onFailure(call, e);
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Shares the counter with non-OK replies, so one bad reply
                                // followed by two failures also reaches 3.
                                heartBeatCount++;
                                if(heartBeatCount >=3) {
                                heartBeatCount = 0;
                                    Log.d("HEART_BEAT", "dvr_mode_playback onFailure");
                                    MainApplication.heartBeatServiceActive = false;
                                    stopHeartBeat();
                                }
                            }
                        });
                    } else if (mode.equals("dvr_mode_settings") && MainApplication.isSetting) {
                        RestFactory.getService(Settings.getDvrIp(HeartBeatService.this))
                                .sendDvrProperty("Setting", "heartbeat").enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    if (response.body() != null) {
                                        final String json = response.body().string();
                                        // The count resets here as well, so a single OK reply
                                        // clears earlier misses from either mode.
                                        if (json.contains("OK")) {
                                            heartBeatCount = 0;
                                            Log.d("HEART_BEAT", "dvr_mode_settings");
                                        } else {
                                            heartBeatCount++;
                                            if(heartBeatCount >=3) {
                                                heartBeatCount = 0;
                                                Log.d("HEART_BEAT", "dvr_mode_settings " + json);
                                                MainApplication.heartBeatServiceActive = false;
                                                stopHeartBeat();
                                            }
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // a reply cut off while reading counts as a failed request
                                    onFailure(call, e);
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                heartBeatCount++;
                                if(heartBeatCount >=3) {
                                    Log.d("HEART_BEAT", "dvr_mode_settings onFailure");
                                    heartBeatCount = 0;
                                    MainApplication.heartBeatServiceActive = false;
                                    stopHeartBeat();
                                }
                            }
                        });
                    } else if (MainApplication.isStream) {
                        // A running stream counts as proof of life without any request.
                        heartBeatCount = 0;
                        Log.d("HEART_BEAT", "dvr_mode_preview");
                    }
                } else {
                    // With the app inactive, misses come at 9-second steps, so the service stops
                    // on the third tick, about 18 s after the first miss.
                    heartBeatCount++;
                    if(heartBeatCount >=3) {
                        heartBeatCount = 0;
                        MainApplication.heartBeatServiceActive = false;
                        Log.d("HEART_BEAT", " onExitFromService");
                        stopHeartBeat();
                    }
                }
        }
    }

    /**
     * Called from the timer thread and from request callbacks. stopSelf ends this unbound service,
     * which triggers onDestroy and cancels the timer.
     */
    private void stopHeartBeat() {
        Log.d("sevice_stop", "heart_beat");
        // Removes every notification this app has posted, not only the foreground one with id 1.
        notificationManager.cancelAll();
        stopForeground(true);
        stopSelf();
    }
}
