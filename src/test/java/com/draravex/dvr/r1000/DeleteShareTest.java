package com.draravex.dvr.r1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.rest.RestFactory;
import com.draravex.dvr.r1000.ui.DvrItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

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

    private static final String CARD = "/SD/Normal/F/";

    /** The app keeps its recorder service for the process; each test's stand-in has its own port. */
    @Before
    public void forgetTheLastRecorder() {
        RestFactory.restRestService = null;
    }

    @Test
    public void deletesATripFromTheRecorder() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.waitFor(() -> Host.find(activity, "14:30 - 14:30") != null, 10000));

        openRowMenu(activity, "14:30 - 14:30");
        assertTrue(Host.tap(activity, "Delete"));
        Host.settle(300);
        assertTrue(Host.find(activity, "Delete this file from the recorder?") != null);
        assertTrue(Host.tap(activity, "Yes"));

        assertTrue(Host.waitFor(() -> Host.find(activity, "14:30 - 14:30") == null, 10000));
        assertTrue(recorder.requests().contains("del $SD$Normal$F$FILE230514-143000F.MP4"));
        assertTrue(recorder.requests().contains("del $SD$Normal$F$FILE230514-143000F.NMEA"));
        assertEquals(404, status(recorder.baseUrl() + CARD + "FILE230514-143000F.MP4"));
        assertEquals(404, status(recorder.baseUrl() + CARD + "FILE230514-143000F.NMEA"));
        recorder.stop();
    }

    @Test
    public void deletesATripOnBothFromThePhone() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        File[] copies = copyToPhone("FILE230514-102100F");
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.waitFor(() -> Host.find(activity, "10:21 - 10:21") != null, 10000));
        assertEquals(2, rowItem(activity, "10:21 - 10:21").getFilesSource());

        openRowMenu(activity, "10:21 - 10:21");
        assertTrue(Host.tap(activity, "Delete"));
        Host.settle(300);
        assertTrue(Host.find(activity, "from the recorder or from the phone?") != null);
        assertTrue(Host.tap(activity, "Phone"));
        Host.settle(300);
        assertTrue(Host.find(activity, "Delete this file from the phone?") != null);
        assertTrue(Host.tap(activity, "Yes"));

        // the row stays, now on the recorder only; the phone's copies are gone, the recorder's stay
        assertTrue(Host.waitFor(() -> rowItem(activity, "10:21 - 10:21").getFilesSource() == 1, 10000));
        assertFalse(copies[0].exists());
        assertFalse(copies[1].exists());
        assertEquals(200, status(recorder.baseUrl() + CARD + "FILE230514-102100F.MP4"));
        recorder.stop();
    }

    @Test
    public void sharesATripOnThePhoneAfterLeavingTheRecorder() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        copyToPhone("FILE230514-102100F");
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.waitFor(() -> Host.find(activity, "10:21 - 10:21") != null, 10000));

        openRowMenu(activity, "10:21 - 10:21");
        assertTrue(Host.tap(activity, "Share"));
        Host.settle(300);
        assertTrue(Host.find(activity, "Disconnect from the recorder and share?") != null);
        assertTrue(Host.tap(activity, "Yes"));
        Host.settle(300);

        Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        assertEquals("com.draravex.dvr.r1000", uris.get(0).getAuthority());
        assertTrue(uris.get(0).getPath().endsWith("/" + Host.SSID + "/Normal/F/FILE230514-102100F.MP4"));
        recorder.stop();
    }

    /** Puts the recorder's file and its .NMEA into the phone folder the app uses for this recorder. */
    private static File[] copyToPhone(String name) throws IOException {
        File sample = new File("stubs/recorder/sd/SD/Normal/F");
        File folder = new File(Host.app().getExternalFilesDir(null), Host.SSID + "/Normal/F");
        folder.mkdirs();
        File[] copies = {new File(folder, name + ".MP4"), new File(folder, name + ".NMEA")};
        Files.copy(new File(sample, name + ".MP4").toPath(), copies[0].toPath());
        Files.copy(new File(sample, name + ".NMEA").toPath(), copies[1].toPath());
        return copies;
    }

    /** The list row showing the text: the RecyclerView's child that holds it. */
    private static View row(MainActivity activity, String text) {
        View view = Host.find(activity, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static DvrListItem rowItem(MainActivity activity, String text) {
        View row = row(activity, text);
        RecyclerView list = (RecyclerView) row.getParent();
        return ((DvrItemAdapter) list.getAdapter()).itemList.get(list.getChildAdapterPosition(row));
    }

    /** Taps the row's "more" button and waits for its menu. */
    private static void openRowMenu(MainActivity activity, String text) {
        assertTrue(row(activity, text).findViewById(R.id.video_more).performClick());
        assertTrue(Host.waitFor(() -> Host.find(activity, "Delete") != null, 3000));
    }

    private static int status(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
