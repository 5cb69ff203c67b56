package com.draravex.dvr.r1000;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.util.Pair;
import android.net.NetworkCapabilities;

import com.draravex.dvr.r1000.rest.RestFactory;
import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.utils.FirmwareUploadCallback;
import com.draravex.dvr.r1000.utils.FirmwareUtils;
import com.draravex.dvr.r1000.utils.Settings;
import com.draravex.dvr.r1000.utils.Utils;
import com.draravex.dvr.r1000.viewmodels.FirmwareUpdateViewModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;

import recorder.RecorderStandIn;
import retrofit2.Response;

/**
 * J13: drawer Firmware update on the stand-in. The device id is read; "check" sends the person to the Wi-Fi settings
 * and, back with internet access, asks the FTP server; the offered update reconnects to the recorder, uploads the
 * image, flashes it and completes on the recorder's UDP datagram. With nothing on the FTP server the screen stays on
 * the last version; an error status for the update mode is an error, with nothing uploaded. A firmware stored for
 * the recorder is offered on connecting; Update opens this screen.
 */
@RunWith(Host.Runner.class)
public class FirmwareTest {

    private RecorderStandIn recorder;

    @Test
    public void checkFindsTheFirmwareAndTheUpdateUploadsFlashesAndCompletes() throws Exception {
        byte[] image = new byte[300_000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 31);
        }
        MainActivity activity = openFirmwareScreen(image);

        checkOverTheInternet(activity);
        assertTrue(Host.screen(activity), Host.waitFor(() -> Host.texts(activity).contains(
                "A firmware update is available for " + Host.SSID + ". Install it now?"), 10000));
        assertTrue(Host.texts(activity).contains("Update available"));

        // update: back to the recorder's network, then its warning
        assertTrue(Host.tap(activity, "Update"));
        Host.settle(300);
        Host.joinRequestedNetwork();
        assertTrue(Host.screen(activity), Host.waitFor(() -> Host.texts(activity).contains(
                "Keep the recorder on and stay on its Wi-Fi until the update has finished."), 15000));
        assertTrue(Host.tap(activity, "OK"));

        assertTrue(recorder.requests().toString(), Host.waitFor(() -> recorder.flashCount() == 1, 15000));
        assertArrayEquals(image, recorder.uploadedFirmware());
        List<String> requests = recorder.requests();
        assertTrue(requests.toString(), requests.indexOf("set UIMode UPDATE") >= 0
                && requests.indexOf("set UIMode UPDATE") < requests.indexOf("upload SD_CarDV.bin 300000 bytes")
                && requests.indexOf("upload SD_CarDV.bin 300000 bytes") < requests.indexOf("flash"));

        // the recorder's datagram ends the update: the main screen shows it disconnected (the recorder restarts)
        FirmwareUpdateViewModel model = FirmwareUpdateViewModel.of(activity);
        assertTrue(Host.waitFor(() -> !model.isFirmwareUpdate && Host.texts(activity).contains("Connect to a recorder"),
                10000));
    }

    @Test
    public void withNothingOnTheFtpServerTheLastVersionStays() throws Exception {
        MainActivity activity = openFirmwareScreen(null);

        checkOverTheInternet(activity);
        // the FTP server is asked (the check, then its three retries), its progress shown, then closed
        assertTrue(recorder.requests().toString(), Host.waitFor(() -> Collections.frequency(recorder.requests(),
                "ftp LIST /SD_CarDV.bin") == 4, 15000));
        assertTrue(Host.waitFor(() -> !Host.texts(activity).contains("Checking for updates…"), 5000));
        List<String> texts = Host.texts(activity);
        assertTrue(texts.toString(), texts.contains("Check for a firmware update") && !texts.contains("Update available"));
        assertTrue(activity.findViewById(R.id.firmware_check_update_button).isShown());
        assertFalse(activity.findViewById(R.id.firmware_start_update_button).isShown());
        assertFalse(recorder.requests().contains("ftp RETR /SD_CarDV.bin"));
    }

    @Test
    public void aStoredUpdateIsOfferedOnConnectingAndUpdateOpensTheScreen() throws Exception {
        recorder = Host.startRecorder();
        // what the background download left for this recorder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Utils.getDirStruct(Host.app(), Host.SSID);
        File bin = new File(Settings.getFirmwareDirPath(Host.app()), "SD_CarDV.bin");
        Files.write(bin.toPath(), new byte[1000]);
        FilesUtils.updateDownloadedFirmwareDataFile(RecorderStandIn.DEVICE_ID, new Pair<>(bin.getPath(), "2.0.7"),
                "/downloaded_firmware.dat");

        MainActivity activity = Host.startApp(true);
        assertTrue(Host.screen(activity), Host.waitFor(() -> Host.texts(activity).contains(
                "A firmware update is available for " + Host.SSID + ". Install it now?"), 10000));
        assertTrue(Host.tap(activity, "Update"));
        assertTrue(Host.waitFor(() -> activity.findViewById(R.id.firmware_start_update_button) != null
                && activity.findViewById(R.id.firmware_start_update_button).isShown(), 10000));
        assertTrue(Host.texts(activity).contains("2.0.7"));
    }

    @Test
    public void anErrorStatusForTheUpdateModeIsAnErrorAndNothingIsUploaded() throws Exception {
        recorder = Host.startRecorder();
        File bin = File.createTempFile("SD_CarDV", ".bin");
        Files.write(bin.toPath(), new byte[1000]);
        List<Throwable> errors = new ArrayList<>();
        RestFactory.restService = null;
        new FirmwareUploadCallback(RestFactory.getService(recorder.baseUrl()), bin,
                new FirmwareUtils.OnFirmwareUpdateResult() {
                    public void onError(Throwable th) { errors.add(th); }
                    public void onProgressChanged(Double d) { }
                    public void onStartWriteFirmWare() { }
                    public void onUploadCompete() { }
                }).onResponse(null, Response.error(500, ResponseBody.create("", null)));
        Host.settle(3000);
        assertEquals(1, errors.size());
        assertTrue(recorder.requests().toString(), recorder.requests().isEmpty());
    }

    /**
     * The app on the recorder's Wi-Fi (its password known from an earlier connection), the FTP server offering the
     * image (or nothing), the firmware screen opened from the drawer after the lists loaded.
     */
    private MainActivity openFirmwareScreen(byte[] ftpImage) throws Exception {
        recorder = Host.startRecorder();
        recorder.setFtpFirmware(ftpImage);
        Settings.saveNetworkPassword(Host.app(), Host.SSID, "recorder-pass");
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.waitFor(() -> recorder.requests().contains("dir Photo from=0 count=30"), 15000));
        Host.settle(500);

        Host.drawerItem(activity, R.id.firmware_update_menu_item, "Firmware update");
        // the device id read and no stored update for it: the check button is live
        assertTrue(Host.waitFor(() -> recorder.requests().contains("get Camera.Menu.DeviceID")
                && activity.findViewById(R.id.firmware_check_update_button).hasOnClickListeners(), 10000));
        return activity;
    }

    /**
     * Check; the app asks to go to the Wi-Fi settings; the person leaves the recorder's network there, comes back and
     * mobile data is up.
     */
    private static void checkOverTheInternet(Activity activity) {
        assertTrue(activity.findViewById(R.id.firmware_check_update_button).performClick());
        Host.settle(300);
        assertTrue(Host.screen(activity), Host.tap(activity, "Open settings"));
        Host.settle(300);
        assertEquals(List.of(android.provider.Settings.ACTION_WIFI_SETTINGS), Host.startedActivities());
        Host.leaveRecorderWifi();
        Host.comeBack(activity);
        Host.settle(300);
        Host.internetAppears(NetworkCapabilities.TRANSPORT_CELLULAR);
    }
}
