/*
 * Checks the four list tabs: trips, events, parking and photos. With the recorder online, the
 * tests compare the tabs with what the recorder lists and fetch a second 30-item trip page on
 * scroll. Offline, the tests use clip copies placed in the phone's per-recorder folders and switch
 * between those folders from the drawer. They also cover losing the recorder's Wi-Fi and a refresh
 * that fails. The helpers read a page's visible texts and its non-header row count, and build the
 * files on the phone or the recorder's card.
 */
package com.draravex.dvr.r1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.ui.fragments.ListPageFragment;
import com.draravex.dvr.r1000.ui.fragments.MainFragment;
import com.draravex.dvr.r1000.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import recorder.RecorderStandIn;

/** J4, J5: the recorder's files in the four tabs, a second page on scroll; offline the phone's folders. */
@RunWith(Host.Runner.class)
public class BrowseTest {

    /** The card holds 35 more front clips (1 June 2023, newer than the sample's), so trips come in two pages of 30. */
    @Test
    public void recorderFilesFillTheTabsAndTheNextPageLoadsOnScroll() throws Exception {
        // 35 extra clips with the 30-item page size leave 9 front trips for the second page, hence
        // 32 + 9 at the end.
        RecorderStandIn recorder = startRecorderWithExtraTrips(35);
        try {
            MainActivity activity = Host.startApp(true);
            // The photo list is awaited last, so by then the other tabs have also been asked for
            // their first page.
            assertTrue(Host.waitFor(() -> recorder.requests().contains("dir Photo from=0 count=30")
                    && !texts(main(activity).picturePageFragment).isEmpty(), 15000));
            Host.settle(1000);
            MainFragment main = main(activity);

            List<String> trips = texts(main.tripsPageFragment);
            assertTrue(trips.toString(), trips.contains("01 Jun 2023"));
            // The newest extra clip is i = 34, named FILE230601-123400F, so its row reads 12:34.
            assertTrue(trips.toString(), trips.contains("12:34 - 12:34"));
            assertTrue(trips.toString(), trips.contains("345.0 m 24.6 km/h"));
            // The second trip page must not be fetched before the list is scrolled.
            assertFalse(trips.toString(), recorder.requests().contains("dir Normal from=30 count=30"));
            // 30 front trips of the first page and the 2 rear ones
            assertEquals(32, rows(main.tripsPageFragment));
            assertTrue(texts(main.eventPageFragment).containsAll(List.of("14 May 2023", "10:19 - 10:19")));
            assertTrue(texts(main.parkingPageFragment).containsAll(List.of("13 May 2023", "22:10 - 22:10")));
            assertTrue(texts(main.picturePageFragment).containsAll(List.of("14 May 2023", "14:35", "10:20", "10:16")));

            // The scroll to the end is what triggers the request for entries from 30 onward.
            assertTrue(Host.scrollToEnd());
            assertTrue(recorder.requests().toString(),
                    Host.waitFor(() -> rows(main.tripsPageFragment) == 32 + 9, 10000));
            assertTrue(recorder.requests().contains("dir Normal from=30 count=30"));
        } finally {
            recorder.stop();
        }
    }

    /** Offline the stored folder's files show; choosing the other folder in the drawer shows its files. */
    @Test
    public void offlinePhoneFoldersShowAndSwitch() throws Exception {
        // Shared storage is mounted first so that getExternalFilesDir and the app's phone listing
        // can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File phone = Host.app().getExternalFilesDir(null);
        phoneClip(phone, "DRARAVEX-R1000-0007", "Normal/F/FILE230601-120000F.MP4");
        phoneClip(phone, "DRARAVEX-R1000-0007", "Photo/F/FILE230601-121500F.JPG");
        phoneClip(phone, "DRARAVEX-R1000-0008", "Normal/F/FILE230702-080000F.MP4");
        phoneClip(phone, "DRARAVEX-R1000-0008", "Event/F/FILE230702-081000F.MP4");
        // The app opens on this stored folder, so 0007's files show first.
        Settings.setCurrentSDStorage(Host.app(), "DRARAVEX-R1000-0007");

        MainActivity activity = Host.startApp(false);
        MainFragment main = main(activity);
        assertTrue(texts(main.tripsPageFragment).toString(),
                Host.waitFor(() -> texts(main.tripsPageFragment).contains("12:00 - 12:01"), 5000));
        assertTrue(texts(main.picturePageFragment).contains("12:15"));
        // Folder 0007 has no Event clip, so that tab has no rows.
        assertTrue(texts(main.eventPageFragment).toString(), rows(main.eventPageFragment) == 0);

        activity.findViewById(R.id.menu).performClick();
        Host.settle(500);
        // A tap on the current folder's name opens the choice, and the next tap picks 0008.
        assertTrue(Host.tap(activity, "DRARAVEX-R1000-0007"));
        Host.settle(500);
        assertTrue(Host.tap(activity, "DRARAVEX-R1000-0008"));
        assertTrue(texts(main.tripsPageFragment).toString(),
                Host.waitFor(() -> texts(main.tripsPageFragment).contains("08:00 - 08:01"), 5000));
        assertFalse(texts(main.tripsPageFragment).contains("12:00 - 12:01"));
        assertTrue(texts(main.eventPageFragment).contains("02 Jul 2023"));
        // Folder 0008 holds no photo.
        assertEquals(0, rows(main.picturePageFragment));
        // The drawer choice is saved as the stored folder.
        assertEquals("DRARAVEX-R1000-0008", Settings.getCurrentSDStorage(activity));
    }

    /** Leaving the recorder's Wi-Fi, the tabs show the phone's copies in its folder, no longer the recorder's files. */
    @Test
    public void leavingTheRecorderShowsThePhonesFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The copy sits in the folder named after the recorder's SSID, which the app shows once
        // the recorder is gone.
        phoneClip(Host.app().getExternalFilesDir(null), Host.SSID, "Normal/F/FILE230601-120000F.MP4");
        RecorderStandIn recorder = Host.startRecorder();
        try {
            MainActivity activity = Host.startApp(true);
            MainFragment main = main(activity);
            // The recorder's own 14:30 trip must show first, so that its removal below means the
            // switch happened.
            assertTrue(Host.waitFor(() -> texts(main.tripsPageFragment).contains("14:30 - 14:30"), 20000));
            Host.leaveRecorderWifi();
            assertTrue(texts(main.tripsPageFragment).toString(), Host.waitFor(() ->
                    !texts(main.tripsPageFragment).contains("14:30 - 14:30"), 10000));
            assertTrue(texts(main.tripsPageFragment).contains("12:00 - 12:01"));
        } finally {
            recorder.stop();
        }
    }

    /** A refresh whose first trip page fails (the recorder stopped answering) ends: spinner gone, paging allowed. */
    @Test
    public void aFailedTripListEndsTheRefresh() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        try {
            MainActivity activity = Host.startApp(true);
            MainFragment main = main(activity);
            // The first load must finish, with the refresh flag cleared, before the failing
            // refresh begins.
            assertTrue(Host.waitFor(() -> texts(main.picturePageFragment).contains("14:35")
                    && !MainApplication.isRefreshTripList, 20000));
            recorder.setAnswering(false);
            assertTrue(Host.pullToRefresh());
            // Both the flag and the swipe spinner must clear within 5 s even though no trip page
            // arrives.
            assertTrue(Host.waitFor(() -> !MainApplication.isRefreshTripList && !main.swipeLayout.isRefreshing(), 5000));
        } finally {
            recorder.stop();
        }
    }

    /**
     * The main screen's fragment is looked up by its "MainMap" tag.
     */
    private static MainFragment main(Activity activity) {
        return (MainFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("MainMap");
    }

    /** The page's items (date headers left out). */
    private static int rows(ListPageFragment page) {
        // Rows of any type other than TYPE_DATE are counted, so two trips under one date header
        // count 2.
        int rows = 0;
        for (DvrListItem item : page.adapter.itemList) {
            if (item.getItemType() != DvrListItem.TYPE_DATE) {
                rows++;
            }
        }
        return rows;
    }

    /**
     * A missing page, or a page without a view yet, gives an empty list instead of failing.
     */
    private static List<String> texts(ListPageFragment page) {
        List<String> texts = new ArrayList<>();
        if (page != null && page.getView() != null) {
            collect(page.getView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            // Texts are trimmed, and empty ones are dropped, so blank labels never count.
            String text = ((android.widget.TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** A copy of a sample clip (and its .NMEA) in the phone's folder of a recorder. */
    private static void phoneClip(File phone, String recorder, String path) throws IOException {
        // The file goes under phone/recorder/path, and mkdirs creates the folder chain first.
        File to = new File(phone, recorder + "/" + path);
        to.getParentFile().mkdirs();
        // A .JPG path takes the sample photo; any other path takes the sample front video.
        File sample = new File("stubs/recorder/sd/SD/" + (path.endsWith(".JPG")
                ? "Photo/F/FILE230514-101600F.JPG" : "Normal/F/FILE230514-101500F.MP4"));
        // Files.copy throws if the target already exists, so each path can be placed only once per
        // test.
        Files.copy(sample.toPath(), to.toPath());
        // Videos also get their .NMEA, built by replacing .MP4 in both names.
        if (!path.endsWith(".JPG")) {
            Files.copy(new File(sample.getPath().replace(".MP4", ".NMEA")).toPath(),
                    new File(to.getPath().replace(".MP4", ".NMEA")).toPath());
        }
    }

    /** Host.startRecorder, with extra front clips FILE230601-12mm00F.MP4 (mm = 00 ...) on the card. */
    private static RecorderStandIn startRecorderWithExtraTrips(int extra) throws IOException {
        // The extra clips go into the card that copySample returns, inside a new temporary
        // directory.
        File card = RecorderStandIn.copySample(Files.createTempDirectory("recorder").toFile());
        File front = new File(card, "SD/Normal/F");
        for (int i = 0; i < extra; i++) {
            // The two-digit minute follows i, so i = 7 gives FILE230601-120700F; minutes stay
            // below 60 only while extra is 60 or less.
            String name = String.format("FILE230601-12%02d00F", i);
            // Each extra clip is a copy of the sample video and its .NMEA, so each one lists as a
            // full trip.
            Files.copy(new File(front, "FILE230514-101500F.MP4").toPath(), new File(front, name + ".MP4").toPath());
            Files.copy(new File(front, "FILE230514-101500F.NMEA").toPath(), new File(front, name + ".NMEA").toPath());
        }
        return Host.startRecorder(card);
    }
}
