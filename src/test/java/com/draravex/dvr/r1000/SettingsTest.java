package com.draravex.dvr.r1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draravex.dvr.r1000.ui.fragments.SettingsFragment;
import com.draravex.dvr.r1000.utils.Settings;

import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import recorder.RecorderStandIn;

/**
 * J12: drawer Recorder settings on the stand-in: settings mode entered, the three current values shown, the video
 * mode changed and read back, the card formatted, the download thread count stored.
 */
@RunWith(Host.Runner.class)
public class SettingsTest {

    @Test
    public void readsChangesFormatsAndStoresThreadCount() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        assertTrue(recorder.requests().toString(),
                Host.waitFor(() -> recorder.requests().contains("dir Photo from=0 count=30"), 15000));

        Host.drawerItem(activity, R.id.settings_menu_item, "Recorder settings");
        assertTrue(Host.screen(activity), Host.waitFor(() -> Host.texts(activity).containsAll(
                List.of("Off", "Level 2", "1080p, 30 fps")), 10000));
        List<String> requests = recorder.requests();
        assertTrue(requests.toString(), requests.indexOf("set Playback exit") < requests.indexOf("set Setting enter"));

        // video mode: its dialog, 720p, then the value read back from the recorder
        assertTrue(Host.tap(activity, "1080p, 30 fps"));
        Host.settle(300);
        assertTrue(Host.screen(activity), Host.tap(activity, "720p"));
        assertTrue(Host.screen(activity), Host.waitFor(() -> Host.texts(activity).contains("720p, 30 fps"), 5000));
        assertTrue(recorder.requests().contains("set VideoResolution 720P30"));

        // format: asked first, then sent
        assertTrue(Host.tap(activity, "Format the recorder's SD card"));
        Host.settle(300);
        assertTrue(Host.screen(activity), Host.tap(activity, "Yes"));
        assertTrue(Host.waitFor(() -> recorder.requests().contains("set SD0 format"), 5000));

        // download thread count
        assertTrue(Host.tap(activity, "Simultaneous downloads"));
        Host.settle(300);
        assertNotNull(Host.find(activity, "Задайте"));
        assertTrue(Host.type("5"));
        assertTrue(Host.screen(activity), Host.tap(activity, "OK"));
        Host.settle(300);
        assertEquals(5, Settings.getDownloadConcurrentLimit(activity));
        assertTrue(Host.texts(activity).contains("5"));

        // back: settings left, playback entered again, the lists reloaded
        Host.backToLists(activity, recorder);
    }

    /** Leaving at once, before the current values are read, and a value the recorder reports empty. */
    @Test
    public void leavingAtOnceAndAnEmptyValueAreNoCrash() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.waitFor(() -> recorder.requests().contains("dir Photo from=0 count=30"), 15000));
        Host.drawerItem(activity, R.id.settings_menu_item, "Recorder settings");
        Host.backToLists(activity, recorder);
        Host.settle(3000);

        new URL(recorder.baseUrl() + "/cgi-bin/Config.cgi?action=set&property=BeatDash&value=").openStream().close();
        Host.drawerItem(activity, R.id.settings_menu_item, "Recorder settings");
        assertTrue(Host.screen(activity), Host.waitFor(() -> Host.texts(activity).containsAll(
                List.of("Off", "1080p, 30 fps")), 10000));
        Host.settle(1000);
        assertTrue(recorder.requests().contains("get BeatDash"));
    }

    @Test
    public void aFailedSettingEnterGoesBackToPlaybackAndSaysSo() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.waitFor(() -> recorder.requests().contains("dir Photo from=0 count=30"), 15000));
        activity.findViewById(R.id.menu).performClick();
        Host.settle(500);
        assertTrue(Host.tap(activity, "Recorder settings"));
        // the screen opens (both Playback exit calls sent), their replies not yet handed to the app
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 10000 && activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof SettingsFragment && f.isResumed()); i++) {
            main.runOneTask();
        }
        for (int i = 0; i < 1000 && Collections.frequency(recorder.requests(), "set Playback exit") < 2; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(500);
        // the recorder stops answering: Setting enter fails
        recorder.setAnswering(false);
        String error = activity.getString(R.string.get_dvr_settings_err);
        assertTrue(recorder.requests().toString(), Host.waitFor(() -> ShadowToast.showedToast(error), 15000));
        List<String> requests = recorder.requests();
        assertTrue(requests.toString(), requests.indexOf("set Setting enter") < requests.lastIndexOf("set Playback enter"));
        recorder.stop();
    }
}
