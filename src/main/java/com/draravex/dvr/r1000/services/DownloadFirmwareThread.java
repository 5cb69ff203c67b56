/*
 * Runs on its own thread to fetch device firmware: it reads a key-to-uId map from firmwareData,
 * and for each uId already listed in downloaded_firmware.dat it only logs and clears the pending
 * entry. Otherwise it calls the firmware REST service over the given network. A 200 streams the
 * body into the key's firmware folder, a 406 saves the link from the "Manual" header, and a 204
 * only reports. Each recorded result goes into the downloaded list and its key is removed from the
 * pending file. Messages go through sendNotification, and setNetworkDefault runs after every
 * request, whether it succeeds or fails.
 */
package com.draravex.dvr.r1000.services;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.rest.RestFactory;
import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.utils.Settings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class DownloadFirmwareThread extends Thread {
    public Context context;
    /**
     * Used only for the REST call; the Wi-Fi rebinding in setNetworkDefault uses the network given
     * to its callback.
     */
    public Network network;
    /**
     * Read once at the start of run to get the map of device keys to uIds.
     */
    public final File firmwareData;

    public DownloadFirmwareThread(Context context, File firmwareData, Network network) {
        super("DownloadFirmwareThread");
        this.firmwareData = firmwareData;
        this.context = context;
        this.network = network;
    }

    /**
     * Checks the final response first, then walks back through earlier responses such as
     * redirects, and returns the first "Version" header found. If no response in the chain has
     * one, the walk ends at null and returns a single space.
     */
    public final String extractFirmwareVersion(Response response) {
        if (response == null) {
            return " ";
        }
        if (response.headers().get("Version") != null) {
            return response.headers().get("Version");
        }
        return extractFirmwareVersion(response.priorResponse());
    }

    @Override
    public void run() {
        HashMap<String, String> serialUidData;
        // Keys are used below as directory prefixes for output files, and values are the uIds sent
        // to the service.
        serialUidData = FilesUtils.getDataFromFile(firmwareData);

        if (!serialUidData.isEmpty()) {
            for (String key : serialUidData.keySet()) {
                HashMap<String, Pair<String, String>> downloadedPathVersion;
                String uId = serialUidData.get(key);

                // Read again on every pass, so a uId recorded by an earlier pass is seen here.
                File downloadedFirmwares = new File(Settings.getFirmwareDirPath(null), "/downloaded_firmware.dat");
                if (downloadedFirmwares.exists()) {
                    downloadedPathVersion = FilesUtils.getDownloadedFirmwareDataFromFile(downloadedFirmwares);
                }
                else {
                    downloadedPathVersion = new HashMap<String, Pair<String, String>>();
                }


                // Already-recorded uIds skip the network call entirely, and only their pending
                // entry is cleared.
                if (downloadedPathVersion.containsKey(uId)) {

                    String message = "FILE FOR: " + serialUidData.get(key) + " is exist... continue";
                    Log.d("UPDATE_WORKER", message);
                    sendNotification(context, message);
                    FilesUtils.removeFromDataFile(key, "/firmware.dat");
                } else {
                    // On N and later the first locale of the configured list is sent, and before
                    // that the single locale field is used.
                    Call<ResponseBody> call = RestFactory.getGlobalService(network).callFirmwareUpdate(serialUidData.get(key), "2.1.34.024a51ca", "1",
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getResources().getConfiguration().getLocales().get(0).toString()
                                    : context.getResources().getConfiguration().locale.toString()));
                    try {
                        // Synchronous call on this thread. Network and file errors below both land
                        // in the IOException handler.
                        retrofit2.Response<ResponseBody> response = call.execute();

                        if (response.code() == 200) {
                            Log.d("UPDATE_WORKER", "FIRMWARE_DOWNLOAD");
                            sendNotification(context, "New firmware upload for device: " + key);

                            if (response.body() != null) {

                                // Relative to the key, so a key of "dev" gives
                                // "dev/firmware/SD_CarDV.bin". Any older copy is replaced.
                                String filePath = key + "/firmware/" + "SD_CarDV.bin";
                                File file = new File(filePath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                file.createNewFile();
                                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                                    // Copies in 1024-byte chunks until read returns -1.
                                    byte[] buff = new byte[1024];
                                    int read;
                                    ResponseBody body = response.body();
                                    while (-1 != (read = body.byteStream().read(buff))) {
                                        fileOutputStream.write(buff, 0, read);
                                    }
                                }
                                // pars header
                                String version = extractFirmwareVersion(response.raw());
                                String path = key + "/firmware/" + "SD_CarDV.bin";
                                Pair<String, String> pathVersion = new Pair<>(path, version);
                                // Stored under the uId, so a later key with the same uId is
                                // skipped at the containsKey check.
                                FilesUtils.updateDownloadedFirmwareDataFile(serialUidData.get(key), pathVersion, "/downloaded_firmware.dat");
                                // Reached only after the whole body is written. If writing throws,
                                // the pending entry stays and is requested again on the next run.
                                FilesUtils.removeFromDataFile(key, "/firmware.dat");
                            }

                        } else if (response.code() == 406) {

                            // firmware has to be installed manually from the link in the "Manual" header
                            Log.d("UPDATE_WORKER", "MANUAL_FIRMWARE_DOWNLOAD");

                            String path = key + "/firmware/" + "update_link" + ".txt";
                            // The version is a single space, matching what extractFirmwareVersion
                            // returns when no header is found.
                            Pair<String, String> pair = new Pair<>(path, " ");

                            // The link goes to the same path that is recorded in the pair above.
                            FilesUtils.serializeManualLink(response.raw().headers().get("Manual"), key + "/firmware/" + "update_link" + ".txt");
                            FilesUtils.updateDownloadedFirmwareDataFile(serialUidData.get(key), pair, "/downloaded_firmware.dat");
                            FilesUtils.removeFromDataFile(key, "/firmware.dat");
                            sendNotification(context, "New firmware manual link for device: " + key);

                        } else if (response.code() == 204) {

                            // Nothing is recorded or removed for this code, so the key stays
                            // pending. Other status codes get no notification at all.
                            Log.d("UPDATE_WORKER", "IS actual firmware");
                            sendNotification(context, "No update for device: " + key);

                        }
                        // Called once per requested key, so each key registers its own Wi-Fi
                        // callback.
                        setNetworkDefault();

                    } catch (IOException e) {
                        Log.d("UPDATE_WORKER", "NO CONNECTION");
                        sendNotification(context, e.getMessage());
                        e.printStackTrace();
                        setNetworkDefault();
                    }

                }

            }
        }

    }

    /**
     * Appends a timestamped line to log.txt under the root path, then shows the text as a
     * notification. A failed log write is only printed and does not stop the notification.
     */
    public final void sendNotification(Context context, String text) {


        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String logString = simpleDateFormat.format(currentTime) + " " + text;

        File log = new File(Settings.getRootPath(context), "/log.txt");
        try {
            // FileWriter is opened in append mode, so log.txt grows across runs.
            BufferedWriter writer = new BufferedWriter(new FileWriter(log, true));
            writer.append(logString);
            writer.newLine();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Uses the channel id "WORKER_CHANNEL_ID" and notification id 0, so each message replaces
        // the one shown before it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "WORKER_CHANNEL_ID")
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setAutoCancel(true)
                .setContentText(text);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notificationBuilder.build());
    }

    // binds the process to Wi-Fi as soon as it becomes available
    public final void setNetworkDefault() {

        // Binding is process-wide, so later connections without an explicit network go over the
        // Wi-Fi network once it is bound.
        ConnectivityManager connectionManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkRequest.Builder request = new NetworkRequest.Builder();
        request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        connectionManager.registerNetworkCallback(request.build(), new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(@NonNull Network network) {
                        // bindProcessToNetwork exists from M, and older versions use the static
                        // setProcessDefaultNetwork.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            connectionManager.bindProcessToNetwork(network);
                        } else {
                            ConnectivityManager.setProcessDefaultNetwork(network);
                        }
                        // bound once: a callback per device would otherwise stay registered
                        connectionManager.unregisterNetworkCallback(this);
                    }


                    @Override
                    public void onLost(Network network) {
                        // When Wi-Fi is lost before becoming available, the callback is removed
                        // without binding anything.
                        connectionManager.unregisterNetworkCallback(this);
                    }
                }
        );


    }
}
