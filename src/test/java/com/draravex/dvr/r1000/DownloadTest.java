package com.draravex.dvr.r1000;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.dvr.r1000.services.DownloadService;
import com.draravex.dvr.r1000.utils.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import recorder.RecorderStandIn;

/**
 * J6: menu Save on a trip row downloads its video and .NMEA from the recorder into the phone's folder and the row
 * turns to "on phone"; a cancel leaves no file.
 */
@RunWith(Host.Runner.class)
public class DownloadTest {

    private static final String ROW = "14:30 - 14:30";
    private static final String FILE = "FILE230514-143000F";

    private static ServiceController<DownloadService> service;

    @Before
    public void noServiceYet() {
        service = null;
        // the host's part: the phone's storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void saveFromTheRowMenuPutsTheTripOnThePhone() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.waitFor(() -> Host.find(activity, ROW) != null, 20000));
        assertEquals(R.drawable.ic_video, icon(activity, ROW));

        openMenu(activity, ROW);
        assertTrue(Host.tap(activity, "Save to phone"));

        assertTrue(Settings.getNormalDirPath(activity).endsWith(Host.SSID + "/Normal/F"));
        File video = new File(Settings.getNormalDirPath(activity), FILE + ".MP4");
        File nmea = new File(Settings.getNormalDirPath(activity), FILE + ".NMEA");
        assertTrue(Host.waitFor(() -> runServices() && icon(activity, ROW) == R.drawable.ic_video_download1, 20000));
        assertArrayEquals(Files.readAllBytes(new File("stubs/recorder/sd/SD/Normal/F/" + FILE + ".MP4").toPath()),
                Files.readAllBytes(video.toPath()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/recorder/sd/SD/Normal/F/" + FILE + ".NMEA").toPath()),
                Files.readAllBytes(nmea.toPath()));
        // the hide-list of the files still downloading is gone with the download
        assertFalse(new File(Settings.getTempDirPath(activity), "" + tripId(activity)).exists());
        recorder.stop();
    }

    @Test
    public void cancelLeavesNoFile() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.waitFor(() -> Host.find(activity, ROW) != null, 20000));
        recorder.setFilePause(5000);

        openMenu(activity, ROW);
        assertTrue(Host.tap(activity, "Save to phone"));
        File video = new File(Settings.getNormalDirPath(activity), FILE + ".MP4");
        File hideList = new File(Settings.getTempDirPath(activity), "" + tripId(activity));
        // the row shows the download's progress (the first KB of the video: 47 %)
        assertTrue(Host.waitFor(() -> runServices() && progress(activity, ROW) > 0, 20000));
        assertTrue(video.exists());
        assertTrue(hideList.exists());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(tripId(activity));
        assertEquals("Downloading files", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(47, notification.extras.getInt(Notification.EXTRA_PROGRESS));

        openMenu(activity, ROW);
        assertTrue(Host.tap(activity, "Cancel download"));
        Host.waitFor(DownloadTest::runServices, 2000);
        assertFalse(video.exists());
        assertFalse(new File(Settings.getNormalDirPath(activity), FILE + ".NMEA").exists());
        assertFalse(hideList.exists());
        assertEquals(null, shadowOf(notifications).getNotification(tripId(activity)));
        assertEquals(-1, progress(activity, ROW));
        assertEquals(R.drawable.ic_video, icon(activity, ROW));
        recorder.stop();
    }

    /**
     * The host's part for services: Android runs each started DownloadService intent in the service (created once,
     * again after it stopped itself). Always true, so it can run inside a wait's condition.
     */
    private static boolean runServices() {
        Intent intent;
        while ((intent = shadowOf(Host.app()).getNextStartedService()) != null) {
            if (intent.getComponent() == null
                    || !intent.getComponent().getClassName().equals(DownloadService.class.getName())) {
                continue;
            }
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                service = Robolectric.buildService(DownloadService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        return true;
    }

    /** Taps the row's "more" button; the menu shows after its 150 ms delay. */
    private static void openMenu(Activity activity, String rowText) {
        row(activity, rowText).findViewById(R.id.video_more).performClick();
        Host.settle(500);
    }

    private static View row(Activity activity, String rowText) {
        View view = Host.find(activity, rowText);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The row's source icon (R.drawable.ic_video: on the recorder only; ic_video_download1: on the phone too). */
    private static int icon(Activity activity, String rowText) {
        ImageView icon = row(activity, rowText).findViewById(R.id.video_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** The row's progress bar value, or -1 while it is hidden. */
    private static int progress(Activity activity, String rowText) {
        ProgressBar bar = row(activity, rowText).findViewById(R.id.download_icon);
        return bar.isShown() ? bar.getProgress() : -1;
    }

    private static int tripId(Activity activity) {
        View row = row(activity, ROW);
        RecyclerView list = (RecyclerView) row.getParent();
        return ((com.draravex.dvr.r1000.ui.DvrItemAdapter) list.getAdapter()).itemList
                .get(list.getChildAdapterPosition(row)).getID();
    }
}
