/*
 * Tests the download of one trip through the row menu's Save to phone and its cancel.
 * DownloadService runs the downloads: each trip is a group keyed by its list item's ID, with that
 * ID used for both the notification and a hide-list file in the temp folder. The tests slow or
 * silence the recorder to catch a download mid-way. They then check the files on the phone, the
 * row's icon and progress bar, the notifications, and the service's life across two trips, a stop
 * and an app restart. Two tests start from a corrupted downloads.tmp.
 */
package com.draravex.dvr.r1000;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.dvr.r1000.services.DownloadService;
import com.draravex.dvr.r1000.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

import recorder.RecorderStandIn;

/**
 * J6: menu Save on a trip row downloads its video and .NMEA from the recorder into the phone's folder and the row
 * turns to "on phone"; a cancel leaves no file.
 */
@RunWith(Host.Runner.class)
public class DownloadTest {

    /**
     * ROW is the 14:30 trip whose front files are named FILE; OTHER is a second trip used to run
     * two downloads at once.
     */
    private static final String ROW = "14:30 - 14:30";
    private static final String FILE = "FILE230514-143000F";
    private static final String OTHER = "10:21 - 10:21";

    @Test
    public void saveFromTheRowMenuPutsTheTripOnThePhone() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.waitFor(() -> Host.find(activity, ROW) != null, 20000));
        // Before the download, the row shows the recorder-only icon.
        assertEquals(R.drawable.ic_video, icon(activity, ROW));

        assertTrue(Host.rowMenu(activity, ROW));
        assertTrue(Host.tap(activity, "Save to phone"));

        // Downloads go into the phone folder named after the recorder's SSID.
        assertTrue(Settings.getNormalDirPath(activity).endsWith(Host.SSID + "/Normal/F"));
        File video = new File(Settings.getNormalDirPath(activity), FILE + ".MP4");
        File nmea = new File(Settings.getNormalDirPath(activity), FILE + ".NMEA");
        // The icon switching to the on-phone one marks the end of the download.
        assertTrue(Host.waitFor(() -> icon(activity, ROW) == R.drawable.ic_video_download1, 20000));
        // Both files must match the card's bytes exactly, so a partial write fails here.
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
        // A 5 s pause per file chunk keeps the download running long enough to be seen and
        // cancelled.
        recorder.setFilePause(5000);

        assertTrue(Host.rowMenu(activity, ROW));
        assertTrue(Host.tap(activity, "Save to phone"));
        File video = new File(Settings.getNormalDirPath(activity), FILE + ".MP4");
        File hideList = new File(Settings.getTempDirPath(activity), "" + tripId(activity));
        // the row shows the download's progress (the first KB of the video: 47 %)
        assertTrue(Host.waitFor(() -> progress(activity, ROW) > 0, 20000));
        // The video file exists while it is still being written.
        assertTrue(video.exists());
        assertTrue(hideList.exists());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download's notification uses the trip's ID as its notification ID.
        Notification notification = shadowOf(notifications).getNotification(tripId(activity));
        assertEquals("Downloading files", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(47, notification.extras.getInt(Notification.EXTRA_PROGRESS));

        assertTrue(Host.rowMenu(activity, ROW));
        assertTrue(Host.tap(activity, "Cancel download"));
        Host.settle(2000);
        // A cancel removes the partial video, the unfetched .NMEA, the hide-list and the
        // notification, and restores the row.
        assertFalse(video.exists());
        assertFalse(new File(Settings.getNormalDirPath(activity), FILE + ".NMEA").exists());
        assertFalse(hideList.exists());
        assertEquals(null, shadowOf(notifications).getNotification(tripId(activity)));
        assertEquals(-1, progress(activity, ROW));
        assertEquals(R.drawable.ic_video, icon(activity, ROW));
        recorder.stop();
    }

    @Test
    public void aTripDoneLeavesTheOtherDownloading() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.waitFor(() -> Host.find(activity, ROW) != null, 20000));
        // A 2 s pause keeps the first trip downloading until the second one is done.
        recorder.setFilePause(2000);
        assertTrue(Host.rowMenu(activity, ROW));
        assertTrue(Host.tap(activity, "Save to phone"));
        // The first trip's notification showing means its download is under way before the pause
        // is lifted.
        assertTrue(Host.waitFor(() -> title(activity, tripId(activity)) != null, 10000));
        // Without the pause the second trip finishes quickly while the first is still running.
        recorder.setFilePause(0);
        assertTrue(Host.rowMenu(activity, OTHER));
        assertTrue(Host.tap(activity, "Save to phone"));
        assertTrue(Host.waitFor(() -> icon(activity, OTHER) == R.drawable.ic_video_download1, 10000));
        Host.settle(500);

        assertNotNull(Host.service(DownloadService.class));
        // The second trip finishing must not end the first trip's notification or the service.
        assertEquals("Downloading files", title(activity, tripId(activity)));
        // the last one done stops the service
        assertTrue(Host.waitFor(() -> Host.service(DownloadService.class) == null, 20000));
        // Once the service has stopped, the first trip has finished too.
        assertTrue(icon(activity, ROW) == R.drawable.ic_video_download1);
        recorder.stop();
    }

    @Test
    public void aStoppedServicePostsNoMore() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.waitFor(() -> Host.find(activity, ROW) != null, 20000));
        recorder.setFilePause(2000);
        assertTrue(Host.rowMenu(activity, ROW));
        assertTrue(Host.tap(activity, "Save to phone"));
        assertTrue(Host.waitFor(() -> title(activity, tripId(activity)) != null, 10000));

        // stopped while the download runs (its next KB comes in 2 s)
        Host.app().stopService(new Intent(Host.app(), DownloadService.class));
        // 3 s is longer than the 2 s chunk pause, so any late progress post would already have
        // shown.
        Host.settle(3000);
        assertNull(Host.service(DownloadService.class));
        // After the stop, no notification for the trip remains.
        assertNull(title(activity, tripId(activity)));
        recorder.stop();
    }

    @Test
    public void aRestartFetchesAFailedTripAnew() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.waitFor(() -> Host.find(activity, ROW) != null, 20000));
        // The hide-list exists only while a trip's download is unfinished.
        File hideList = new File(Settings.getTempDirPath(activity), "" + tripId(activity));
        // With the recorder silent, this download fails and leaves its hide-list behind.
        recorder.setAnswering(false);
        assertTrue(Host.rowMenu(activity, ROW));
        assertTrue(Host.tap(activity, "Save to phone"));
        Host.settle(2000);
        assertTrue(hideList.exists());
        recorder.setAnswering(true);
        // The second trip is slowed so it is still running when the app restarts.
        recorder.setFilePause(5000);
        assertTrue(Host.rowMenu(activity, OTHER));
        assertTrue(Host.tap(activity, "Save to phone"));
        Host.settle(1000);
        // The pause is lifted so the refetch below finishes in time.
        recorder.setFilePause(0);

        // started again while the other trip downloads, the app's first start of the service (as
        // MainFragmentStartupAction sends it) fetches the failed trip's files again, as its group
        MainActivity again = Host.restartApp();
        // This action is the one the app sends on its first start of the service, and it triggers
        // the refetch of the failed group.
        Host.app().startService(new Intent(Host.app(), DownloadService.class)
                .setAction("com.draravex.ACTION_FIRST_SERVICE_START"));
        // The hide-list going away marks the failed trip's refetch as complete.
        assertTrue(Host.waitFor(() -> !hideList.exists(), 20000));
        // The path comes from the restarted activity, and the bytes must equal the card's.
        assertArrayEquals(Files.readAllBytes(new File("stubs/recorder/sd/SD/Normal/F/" + FILE + ".MP4").toPath()),
                Files.readAllBytes(new File(Settings.getNormalDirPath(again), FILE + ".MP4").toPath()));
        recorder.stop();
    }

    /** The title of the download notification of the group, or null when none is shown. */
    private static String title(Activity activity, int groupId) {
        Notification notification = notification(activity, groupId);
        // Returns null when the group has no notification, so the tests can wait for it to appear
        // or vanish.
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    private static Notification notification(Activity activity, int groupId) {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(groupId);
    }

    /** A downloads list left empty, or cut off, by an interrupted write: Save still works. */
    @Test
    public void saveOverAnEmptyDownloadsList() throws Exception {
        // An empty downloads.tmp must not block a new download.
        saveOverDownloadsList("");
    }

    @Test
    public void saveOverACutDownloadsList() throws Exception {
        // JSON cut off mid-entry, as an interrupted write would leave it.
        saveOverDownloadsList("{\"5\":[{\"first\":\"/x\",");
    }

    private static void saveOverDownloadsList(String content) throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.waitFor(() -> Host.find(activity, ROW) != null, 20000));
        // downloads.tmp sits in the temp folder, which may not exist yet, hence mkdirs.
        File list = new File(Settings.getTempDirPath(activity), "downloads.tmp");
        list.getParentFile().mkdirs();
        Files.writeString(list.toPath(), content);

        assertTrue(Host.rowMenu(activity, ROW));
        assertTrue(Host.tap(activity, "Save to phone"));
        // The save is counted as working once the row shows the on-phone icon and the video is on
        // disk.
        assertTrue(Host.waitFor(() -> icon(activity, ROW) == R.drawable.ic_video_download1, 20000));
        assertTrue(new File(Settings.getNormalDirPath(activity), FILE + ".MP4").exists());
        recorder.stop();
    }

    /** The row's source icon (R.drawable.ic_video: on the recorder only; ic_video_download1: on the phone too). */
    private static int icon(Activity activity, String rowText) {
        ImageView icon = Host.row(activity, rowText).findViewById(R.id.video_icon);
        // Robolectric's shadow reports the resource ID the drawable was built from, which is
        // compared with the R.drawable values.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** The row's progress bar value, or -1 while it is hidden. */
    private static int progress(Activity activity, String rowText) {
        ProgressBar bar = Host.row(activity, rowText).findViewById(R.id.download_icon);
        // isShown also needs every parent to be visible, so a bar in a hidden row also gives -1.
        return bar.isShown() ? bar.getProgress() : -1;
    }

    private static int tripId(Activity activity) {
        // Defaults to ROW, the trip the tests download.
        return tripId(activity, ROW);
    }

    private static int tripId(Activity activity, String rowText) {
        View row = Host.row(activity, rowText);
        RecyclerView list = (RecyclerView) row.getParent();
        // The trip's ID comes from the adapter's item at the row's position, and it keys the
        // hide-list and the notification.
        return ((com.draravex.dvr.r1000.ui.DvrItemAdapter) list.getAdapter()).itemList
                .get(list.getChildAdapterPosition(row)).getID();
    }
}
