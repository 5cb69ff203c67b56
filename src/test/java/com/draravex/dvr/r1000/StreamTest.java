/*
 * Drives the app through Host against a RecorderStandIn. The first test waits for the photo list
 * request, opens Live view from the drawer, checks that Playback exit was requested before Video
 * record and that the player plays the recorder's RTSP address, then goes back and checks that the
 * player no longer has its media. The second test gives a StreamPlayerListener a null reference
 * and plays a stream with it. It passes as long as nothing throws.
 */
package com.draravex.dvr.r1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.draravex.dvr.r1000.ui.fragments.StreamFragment;
import com.draravex.dvr.r1000.ui.fragments.StreamPlayerListener;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import recorder.RecorderStandIn;

/**
 * J11: drawer Live view while connected: the recorder leaves playback, the stream plays and the recorder records;
 * back returns to the main screen, which re-enters playback and reloads the lists.
 */
@RunWith(Host.Runner.class)
public class StreamTest {

    @Test
    public void streamsThenReturnsAndReloads() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        assertTrue(recorder.requests().toString(),
                Host.waitFor(() -> recorder.requests().contains("dir Photo from=0 count=30"), 15000));

        Host.drawerItem(activity, R.id.stream_menu_item, "Live view");
        assertTrue(Host.waitFor(() -> recorder.requests().contains("set Video record"), 10000));
        List<String> requests = recorder.requests();
        // The order of first occurrences in the recorded requests shows that playback was left
        // before recording was asked for.
        assertTrue(requests.toString(), requests.indexOf("set Playback exit") < requests.indexOf("set Video record"));
        assertTrue(Host.waitFor(() -> !Host.texts(activity).contains("Please wait…"), 3000));
        assertTrue(Host.texts(activity).contains("Live view " + Host.SSID));
        StreamFragment stream = (StreamFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StreamFragment).findFirst().get();
        assertEquals(Uri.parse(recorder.baseUrl().replace("http", "rtsp") + "/liveRTSP/av4"),
                stream.mediaPlayer.getMedia().getUri());

        // The player is kept before going back, so it can still be checked once the stream
        // fragment is gone.
        MediaPlayer player = stream.mediaPlayer;
        Host.backToLists(activity, recorder);
        assertTrue(Host.texts(activity).contains("Trips"));
        assertTrue(!Host.texts(activity).contains("Live view " + Host.SSID));
        assertNull("the player itself is released", player.getMedia());
    }

    /** A player event that comes after the stream screen is gone (its weak reference empty) is ignored. */
    @Test
    public void anEventAfterTheScreenIsGoneIsIgnored() {
        LibVLC libVLC = new LibVLC(Host.app(), null, null);
        MediaPlayer player = new MediaPlayer(libVLC);
        // null stands for a stream screen that no longer exists. The test has no assertion, so it
        // fails only if an event reaching this listener throws.
        player.setEventListener(new StreamPlayerListener(null));
        player.setMedia(new Media(libVLC, Uri.parse("rtsp://127.0.0.1/liveRTSP/av4")));
        player.play();
        Host.settle(300);
    }

}
