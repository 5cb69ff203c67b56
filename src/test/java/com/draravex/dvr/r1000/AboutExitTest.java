package com.draravex.dvr.r1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowProcess;

import recorder.RecorderStandIn;

/** J16: About shows the version, the copyrights and opens the vendor's site. J17: Exit asks, then the app ends. */
@RunWith(Host.Runner.class)
public class AboutExitTest {

    private RecorderStandIn recorder;

    @Test
    public void aboutShowsVersionCopyrightsAndOpensTheSiteOffline() {
        MainActivity activity = Host.startApp(false);
        Host.drawerItem(activity, R.id.about_menu_item, "About");
        // The version is checked among all texts on screen, not in one particular view.
        assertTrue(Host.texts(activity).contains("2.1.34"));

        assertTrue(Host.tap(activity, "Copyrights"));
        Host.settle(500);
        assertNotNull(Host.find(activity, "This app uses the following open source libraries."));
        activity.onBackPressed();
        Host.settle(500);

        assertTrue(Host.tap(activity, "Vendor website"));
        // getNextStartedActivity takes the intent off Robolectric's queue, so a later check would
        // not see it again.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://dvr-vendor.example/", intent.getDataString());
    }

    @Test
    public void theSiteWhileConnectedAsksToDisconnectFirst() throws Exception {
        recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        Host.drawerItem(activity, R.id.about_menu_item, "About");
        assertTrue(Host.tap(activity, "Vendor website"));
        Host.settle(500);
        assertNotNull(Host.find(activity, "Disconnect from the recorder's Wi-Fi first."));
        // Peeking leaves the queue unchanged; it is empty because nothing may launch before the
        // prompt is answered.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        assertTrue(Host.tap(activity, "Yes"));
        assertNotNull(Host.find(activity, "Disconnecting from the recorder…"));
        // The site opens only after the disconnect finishes, so the test polls the queue for up to
        // 30 s.
        assertTrue(Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://vendor.example/", intent.getDataString());
    }

    @Test
    public void exitAsksThenEndsTheApp() throws Exception {
        recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        Host.drawerItem(activity, R.id.exit_menu_item, "Exit");
        assertNotNull(Host.find(activity, "Disconnect from the recorder and exit?"));

        assertTrue(Host.tap(activity, "Yes"));
        // The condition never holds, so the wait only lets time pass while the app ends;
        // exitStatus is expected to report 1.
        assertEquals(Integer.valueOf(1), Host.exitStatus(() -> Host.waitFor(() -> false, 30000)));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
