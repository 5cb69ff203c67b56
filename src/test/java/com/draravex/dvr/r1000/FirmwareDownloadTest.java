package com.draravex.dvr.r1000;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.util.Pair;

import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.utils.Settings;
import com.draravex.dvr.r1000.utils.Utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;

import recorder.RecorderStandIn;

/**
 * J14: after a reboot, UpdateFirmwareReceiver asks the firmware server for each recorder the app knows and keeps
 * what it offers in the recorder's firmware folder; with no update (204) nothing is recorded.
 */
@RunWith(Host.Runner.class)
public class FirmwareDownloadTest {

    private static final String ID = RecorderStandIn.DEVICE_ID;

    @Test
    public void bootFetchesTheFirmwareOfAKnownRecorder() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        byte[] image = new byte[200_000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        recorder.setFirmware(ID, "2.0.7", image);
        File firmwareDir = knownRecorderAfterReboot();

        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.settle(200);
        Host.internetAppears(NetworkCapabilities.TRANSPORT_WIFI);

        File downloaded = new File(firmwareDir, "downloaded_firmware.dat");
        assertTrue(Host.waitFor(downloaded::exists, 10000));
        File bin = new File(firmwareDir, "SD_CarDV.bin");
        assertArrayEquals(image, Files.readAllBytes(bin.toPath()));
        Pair<String, String> stored = FilesUtils.getDownloadedFirmwareDataFromFile(downloaded).get(ID);
        assertEquals(bin.getPath(), new File(stored.first).getPath());
        assertEquals("2.0.7", stored.second);
        assertTrue(recorder.requests().contains("dvr " + ID));
    }

    @Test
    public void noUpdateRecordsNothing() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        File firmwareDir = knownRecorderAfterReboot();

        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.settle(200);
        Host.internetAppears(NetworkCapabilities.TRANSPORT_WIFI);

        assertTrue(Host.waitFor(() -> recorder.requests().contains("dvr " + ID), 10000));
        Host.settle(500);
        assertFalse(new File(firmwareDir, "downloaded_firmware.dat").exists());
        assertFalse(new File(firmwareDir, "SD_CarDV.bin").exists());
    }

    /**
     * What the app leaves behind: the recorder's folders made and stored at its connection (Utils.getDirStruct), its
     * device id in firmware.dat (as MainFragment$17 writes it); then a new process, whose static folder fields are
     * empty. Returns the firmware folder.
     */
    private static File knownRecorderAfterReboot() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Utils.getDirStruct(Host.app(), Host.SSID);
        FilesUtils.updateFirmwareDataFile(Settings.getRootPath(Host.app()), ID, "/firmware.dat");
        File firmwareDir = new File(Settings.getFirmwareDirPath(Host.app()));
        Settings.firmwareDirPath = "";
        Settings.rootPath = "";
        return firmwareDir;
    }
}
