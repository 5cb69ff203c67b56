package com.draravex.dvr.r1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.draravex.dvr.r1000.ui.fragments.VideoPageFragment;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import recorder.RecorderStandIn;

/** J9: a trip from the recorder plays in the player page; next/previous trip; speed up. */
@RunWith(Host.Runner.class)
public class PlayerTest {

    @Test
    public void playsATripFromTheRecorderAndMovesBetweenTrips() throws Exception {
        RecorderStandIn recorder = Host.startRecorder();
        System.out.println("T " + System.currentTimeMillis());
        MainActivity activity = Host.startApp(true);
        System.out.println("T " + System.currentTimeMillis());
        // The list's lengths come from the trips' NMEA files.
        assertTrue(Host.waitFor(() -> Host.texts(activity).contains("345.0 m 24.6 km/h"), 10000));
        System.out.println("T " + System.currentTimeMillis());

        assertTrue(Host.tap(activity, "10:21 - 10:21"));
        System.out.println("T " + System.currentTimeMillis());
        VideoPageFragment page = page(activity);
        System.out.println("T " + System.currentTimeMillis());
        assertTrue(Host.waitFor(() -> page.videoPlayer != null && page.videoPlayer.isPlaying(), 10000));
        System.out.println("T " + System.currentTimeMillis());
        assertTrue(Host.waitFor(() -> page.videoPlayer.getCurrentPosition() > 0, 5000));
        System.out.println("T " + System.currentTimeMillis());
        System.out.println("PLAYER " + page.videoPlayer.getVideoFormat() + " " + page.videoPlayer.getVideoDecoderCounters() + " " + page.videoPlayer.getCurrentTrackSelections().get(0) + " " + page.videoPlayer.getPlayerError());
        assertEquals("2 sec", page.tripTimeOnRoad.getText().toString());
        assertEquals("345.0 m", page.tripLength.getText().toString());
        assertEquals("24.6 km/h", page.tripSpeed.getText().toString());

        page.speedUpButton.performClick();
        assertEquals(2f, page.videoPlayer.getPlaybackParameters().speed, 0f);

        page.nextVideoButton.performClick();
        System.out.println("T " + System.currentTimeMillis());
        assertTrue(Host.waitFor(() -> "14:30".equals(page.tripStartTime.getText().toString())
        System.out.println("T " + System.currentTimeMillis());
                && page.videoPlayer.getPlaybackState() == Player.STATE_READY, 10000));
        page.prevVideoButton.performClick();
        System.out.println("T " + System.currentTimeMillis());
        assertTrue(Host.waitFor(() -> "10:21".equals(page.tripStartTime.getText().toString())
        System.out.println("T " + System.currentTimeMillis());
                && page.videoPlayer.getPlaybackState() == Player.STATE_READY, 10000));
        assertEquals("2 sec", page.tripTimeOnRoad.getText().toString());
        recorder.stop();
    }

    private static VideoPageFragment page(MainActivity activity) {
        Host.settle(200);
        Fragment top = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(top), top instanceof VideoPageFragment);
        return (VideoPageFragment) top;
    }
}
