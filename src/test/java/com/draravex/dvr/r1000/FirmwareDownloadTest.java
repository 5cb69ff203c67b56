package com.draravex.dvr.r1000;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Pair;

import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.utils.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import recorder.RecorderStandIn;

/**
 * J14: a connection records the recorder; after a reboot, UpdateFirmwareReceiver asks the firmware server for each
 * recorder the app knows and keeps what it offers in the recorder's firmware folder; with no update (204) nothing is
 * recorded.
 */
@RunWith(Host.Runner.class)
public class FirmwareDownloadTest {

    private static final String ID = RecorderStandIn.DEVICE_ID;

    @Test
    public void bootFetchesTheFirmwareOfAKnownRecorder() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        // Bytes of i * 7 wrap around many times, so a truncated, shifted or reordered copy fails
        // the array comparison below.
        byte[] image = new byte[200_000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        recorder.setFirmware(ID, "2.0.7", image);
        File firmwareDir = knownRecorderAfterReboot();

        Host.boot();
        Host.settle(200);
        Host.internetAppears(NetworkCapabilities.TRANSPORT_WIFI);

        File downloaded = new File(firmwareDir, "downloaded_firmware.dat");
        assertTrue(Host.waitFor(downloaded::exists, 10000));
        File bin = new File(firmwareDir, "SD_CarDV.bin");
        assertArrayEquals(image, Files.readAllBytes(bin.toPath()));
        Pair<String, String> stored = FilesUtils.getDownloadedFirmwareDataFromFile(downloaded).get(ID);
        // Both paths go through File, so a difference in how separators are written doesn't fail
        // the comparison.
        assertEquals(bin.getPath(), new File(stored.first).getPath());
        assertEquals("2.0.7", stored.second);
        assertTrue(recorder.requests().contains("dvr " + ID));
    }

    @Test
    public void noUpdateRecordsNothing() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        File firmwareDir = knownRecorderAfterReboot();

        Host.boot();
        Host.settle(200);
        Host.internetAppears(NetworkCapabilities.TRANSPORT_WIFI);

        // The query is awaited first and the extra half second leaves time for any write, so the
        // absence checks below are not passed merely by running too early.
        assertTrue(Host.waitFor(() -> recorder.requests().contains("dvr " + ID), 10000));
        Host.settle(500);
        assertFalse(new File(firmwareDir, "downloaded_firmware.dat").exists());
        assertFalse(new File(firmwareDir, "SD_CarDV.bin").exists());
    }

    @Test
    public void aLaterNetworkStartsNoSecondCheck() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        knownRecorderAfterReboot();
        // Here the network is up before the boot, unlike in the other tests, so the receiver finds
        // it already present.
        Host.internetAppears(NetworkCapabilities.TRANSPORT_WIFI);
        Host.boot();
        assertTrue(Host.waitFor(() -> recorder.requests().contains("dvr " + ID), 10000));
        Host.settle(500);
        // These are the checks made so far, the baseline that the second network must not raise.
        int checks = Collections.frequency(recorder.requests(), "dvr " + ID);

        // mobile data comes up beside the Wi-Fi (no update, so firmware.dat still names the recorder)
        Network mobile = ShadowNetwork.newInstance(201);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        for (int capability : new int[]{NetworkCapabilities.NET_CAPABILITY_INTERNET,
                NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
                NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED}) {
            shadowOf(capabilities).addCapability(capability);
        }
        // Id 201 differs from the Wi-Fi's 200, so this adds a second network instead of replacing
        // the first.
        shadowOf(Host.connectivity()).setNetworkCapabilities(mobile, capabilities);
        Host.settle(2000);
        assertEquals(checks, Collections.frequency(recorder.requests(), "dvr " + ID));
    }

    /**
     * What a connection leaves behind: the recorder's folders and its device id in firmware.dat, with the daily
     * reminder armed; then a reboot, a new process whose static folder fields are empty. Returns the firmware folder.
     */
    private static File knownRecorderAfterReboot() {
        MainActivity activity = Host.startApp(true);
        File firmwareData = new File(Settings.getFirmwareDirPath(activity), "firmware.dat");
        assertTrue(Host.waitFor(() -> firmwareData.exists()
                && FilesUtils.getDataFromFile(firmwareData).containsValue(ID), 15000));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // Blank static paths make the code run after the boot find the folders again, as a new
        // process would.
        Settings.firmwareDirPath = "";
        Settings.rootPath = "";
        // The parent of firmware.dat is the folder where the tests look for the downloaded files.
        return firmwareData.getParentFile();
    }
}
