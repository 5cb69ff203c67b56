/*
 * Deletes and shares trips through the row's "more" menu, with the recorder connected. A
 * recorder-only trip is deleted on the recorder; the test checks the del requests and that the
 * recorder's HTTP server answers 404. A trip also copied to the phone first asks which side to
 * delete from, and removing the phone copies changes the row's source. The same flow is checked
 * from the photo gallery. Sharing asks to disconnect, then sends a chooser with a content URI to
 * the phone copy.
 */
package com.draravex.dvr.r1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.ui.DvrItemAdapter;
import com.draravex.dvr.r1000.ui.fragments.PhotoGalleryPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import recorder.RecorderStandIn;

/** J7 delete from the recorder and from the phone, J8 share, through a trip row's menu. */
@RunWith(Host.Runner.class)
public class DeleteShareTest {

    /**
     * Path on the recorder's server of the front normal clips, joined to baseUrl for direct status
     * checks.
     */
    private static final String CARD = "/SD/Normal/F/";

    @Test
    public void deletesATripFromTheRecorder() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        waitForText(activity, "14:30 - 14:30");

        openRowMenu(activity, "14:30 - 14:30");
        assertTrue(Host.tap(activity, "Delete"));
        Host.settle(300);
        assertTrue(Host.find(activity, "Delete this file from the recorder?") != null);
        assertTrue(Host.tap(activity, "Yes"));

        assertTrue(Host.waitFor(() -> Host.find(activity, "14:30 - 14:30") == null, 10000));
        // In the del requests each slash of the card path becomes '$', so
        // /SD/Normal/F/FILE230514-143000F.MP4 becomes $SD$Normal$F$FILE230514-143000F.MP4.
        assertTrue(recorder.requests().contains("del $SD$Normal$F$FILE230514-143000F.MP4"));
        assertTrue(recorder.requests().contains("del $SD$Normal$F$FILE230514-143000F.NMEA"));
        // A 404 from the server shows the file itself is gone, not just its row.
        assertEquals(404, status(recorder.baseUrl() + CARD + "FILE230514-143000F.MP4"));
        assertEquals(404, status(recorder.baseUrl() + CARD + "FILE230514-143000F.NMEA"));
        recorder.stop();
    }

    @Test
    public void deletesATripOnBothFromThePhone() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        File[] copies = copyToPhone("Normal/F", "FILE230514-102100F.MP4", "FILE230514-102100F.NMEA");
        MainActivity activity = Host.startApp(true);
        waitForText(activity, "10:21 - ");
        // With copies on both the phone and the recorder, the row's source is 2; deleting the
        // phone copy must bring it to 1.
        assertEquals(2, rowItem(activity, "10:21 - ").getFilesSource());

        openRowMenu(activity, "10:21 - ");
        assertTrue(Host.tap(activity, "Delete"));
        Host.settle(300);
        // A file on both sides first asks which side to delete from.
        assertTrue(Host.find(activity, "from the recorder or from the phone?") != null);
        assertTrue(Host.tap(activity, "Phone"));
        Host.settle(300);
        assertTrue(Host.find(activity, "Delete this file from the phone?") != null);
        assertTrue(Host.tap(activity, "Yes"));

        // the row stays, now on the recorder only; the phone's copies are gone, the recorder's stay
        assertTrue(Host.waitFor(() -> rowItem(activity, "10:21 - ").getFilesSource() == 1, 10000));
        assertFalse(copies[0].exists());
        assertFalse(copies[1].exists());
        // A 200 shows the recorder's copy was left in place.
        assertEquals(200, status(recorder.baseUrl() + CARD + "FILE230514-102100F.MP4"));
        recorder.stop();
    }

    /** The gallery's phone delete reports from the removal thread: the list update and the page's close. */
    @Test
    public void deletesAPhotoOnBothFromThePhoneInTheGallery() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        File[] copies = copyToPhone("Photo/F", "FILE230514-101600F.JPG");
        MainActivity activity = Host.startApp(true);
        waitForText(activity, "10:16");
        // The photo's row is in the Photos tab, so the tab is opened before tapping the time.
        Host.tap(activity, "Photos");
        Host.settle(500);
        assertTrue(Host.tap(activity, "10:16"));
        assertTrue(Host.waitFor(() -> gallery(activity) != null, 5000));
        Host.settle(500);

        gallery(activity).getView().findViewById(R.id.more).performClick();
        assertTrue(Host.waitFor(() -> Host.find(activity, "Delete") != null, 3000));
        assertTrue(Host.tap(activity, "Delete"));
        Host.settle(300);
        assertTrue(Host.tap(activity, "Phone"));
        Host.settle(300);
        assertTrue(Host.find(activity, "Delete this file from the phone?") != null);
        assertTrue(Host.tap(activity, "Yes"));

        // The gallery closes, and the row shows the photo on the recorder only.
        assertTrue(Host.waitFor(() -> gallery(activity) == null && rowItem(activity, "10:16").getFilesSource() == 1, 10000));
        assertFalse(copies[0].exists());
        recorder.stop();
    }

    @Test
    public void sharesATripOnThePhoneAfterLeavingTheRecorder() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        copyToPhone("Normal/F", "FILE230514-102100F.MP4", "FILE230514-102100F.NMEA");
        MainActivity activity = Host.startApp(true);
        waitForText(activity, "10:21 - ");

        openRowMenu(activity, "10:21 - ");
        assertTrue(Host.tap(activity, "Share"));
        Host.settle(300);
        // Sharing needs the recorder's Wi-Fi left first, so a confirmation comes before the
        // chooser.
        assertTrue(Host.find(activity, "Disconnect from the recorder and share?") != null);
        assertTrue(Host.tap(activity, "Yes"));
        Host.settle(300);

        // The chooser is read from the application's queue, not from the activity's.
        Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        assertEquals("com.draravex.dvr.r1000", uris.get(0).getAuthority());
        // The shared URI points at the phone copy under the SSID's folder, through the app's own
        // content authority.
        assertTrue(uris.get(0).getPath().endsWith("/" + Host.SSID + "/Normal/F/FILE230514-102100F.MP4"));
        recorder.stop();
    }

    /**
     * Puts copies of the recorder's files (and a video's .NMEA) into the phone folder the app uses for this
     * recorder, on a mounted shared storage (Robolectric's starts out removed).
     */
    private static File[] copyToPhone(String folder, String... names) throws IOException {
        // Storage is mounted before any directory is made, because the external files directory
        // depends on that state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File to = new File(Host.app().getExternalFilesDir(null), Host.SSID + "/" + folder);
        to.mkdirs();
        // Copies come back in the order of names, so copies[0] is the first name given.
        File[] copies = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            copies[i] = new File(to, names[i]);
            Files.copy(new File("stubs/recorder/sd/SD/" + folder, names[i]).toPath(), copies[i].toPath());
        }
        return copies;
    }

    /**
     * Only a gallery page that has a view counts, so null means it has closed or has not opened
     * yet.
     */
    private static PhotoGalleryPageFragment gallery(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoGalleryPageFragment && fragment.getView() != null) {
                return (PhotoGalleryPageFragment) fragment;
            }
        }
        return null;
    }

    private static DvrListItem rowItem(MainActivity activity, String text) {
        View row = Host.row(activity, text);
        // The row's direct parent must be the RecyclerView, whose adapter position picks the item.
        RecyclerView list = (RecyclerView) row.getParent();
        return ((DvrItemAdapter) list.getAdapter()).itemList.get(list.getChildAdapterPosition(row));
    }

    /** Taps the row's "more" button and waits for its menu. */
    private static void openRowMenu(MainActivity activity, String text) {
        assertTrue(Host.rowMenu(activity, text));
        // The Delete entry is the sign that the menu is open, including before Share is tapped.
        assertTrue(Host.waitFor(() -> Host.find(activity, "Delete") != null, 3000));
    }

    private static void waitForText(MainActivity activity, String text) {
        // On timeout the failure message is the screen's content.
        assertTrue(Host.screen(activity), Host.waitFor(() -> Host.find(activity, text) != null, 10000));
    }

    private static int status(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A 404 comes back as a code here rather than as an exception, because the body is
            // never read.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
