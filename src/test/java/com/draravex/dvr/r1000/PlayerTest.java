package com.draravex.dvr.r1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import androidx.fragment.app.Fragment;

import com.draravex.dvr.r1000.ui.fragments.VideoPageFragment;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import recorder.RecorderStandIn;

/**
 * J9: a trip from the recorder plays in the player page (time on road, NMEA length and speed), next and previous
 * move between trips, speed up doubles the speed; an event gets its length and speed from its own NMEA file; the
 * previous trip of the second one opens as a new page once there is nothing older to load.
 */
@RunWith(Host.Runner.class)
public class PlayerTest {

    private RecorderStandIn recorder;

    @Test
    public void playsATripFromTheRecorderAndMovesBetweenTrips() throws Exception {
        MainActivity activity = start();
        assertTrue(Host.tap(activity, "10:21 - 10:21"));
        VideoPageFragment page = page(activity);
        // it plays: time passes and frames are decoded at their times (the host's clock moves in 100 ms steps, so
        // they come late and are skipped rather than drawn; the sample clip is 2 s long, so it may have ended)
        boolean plays = Host.waitFor(() -> page.videoPlayer != null && page.videoPlayer.getCurrentPosition() > 0
                && page.videoPlayer.getVideoDecoderCounters() != null
                && page.videoPlayer.getVideoDecoderCounters().renderedOutputBufferCount
                + page.videoPlayer.getVideoDecoderCounters().skippedOutputBufferCount > 0, 15000);
        assertTrue(page.videoPlayer.getPlaybackState() + " " + page.videoPlayer.getVideoFormat() + " "
                + page.videoPlayer.getPlayerError(), plays);
        assertEquals("2 sec", page.tripTimeOnRoad.getText().toString());
        assertEquals("345.0 m", page.tripLength.getText().toString());
        assertEquals("24.6 km/h", page.tripSpeed.getText().toString());

        page.speedUpButton.performClick();
        assertEquals(2f, page.videoPlayer.getPlaybackParameters().speed, 0f);
        assertEquals("×2", page.videoSpeedText.getText().toString());

        page.nextVideoButton.performClick();
        assertTrue(Host.waitFor(() -> "14:30".equals(page.tripStartTime.getText().toString()) && ready(page), 10000));
        page.prevVideoButton.performClick();
        assertTrue(Host.waitFor(() -> "10:21".equals(page.tripStartTime.getText().toString()) && ready(page), 10000));
        assertEquals("2 sec", page.tripTimeOnRoad.getText().toString());
    }

    @Test
    public void anEventShowsTheLengthAndSpeedOfItsOwnNmea() throws Exception {
        MainActivity activity = start();
        assertTrue(Host.tap(activity, "Events"));
        assertTrue(Host.tap(activity, "10:19 - 10:19"));
        VideoPageFragment page = page(activity);
        // the sample event's own track: 0.3' north in three fixes at 10, 20, 30 and 20 knots (the trips': 345.0 m,
        // 24.6 km/h)
        assertTrue(Host.waitFor(() -> "558.0 m".equals(page.tripLength.getText().toString())
                && "37.0 km/h".equals(page.tripSpeed.getText().toString()), 10000));
    }

    @Test
    public void previousOnTheSecondTripOpensTheFirstAsANewPage() throws Exception {
        MainActivity activity = start();
        assertTrue(Host.tap(activity, "10:21 - 10:21"));
        VideoPageFragment page = page(activity);
        assertTrue(Host.waitFor(() -> ready(page), 10000));
        while (page.currentTripPosition > 1) {
            int position = page.currentTripPosition;
            page.prevVideoButton.performClick();
            assertTrue(Host.waitFor(() -> page.currentTripPosition == position - 1 && ready(page), 10000));
        }
        page.prevVideoButton.performClick();
        VideoPageFragment first = page(activity);
        assertNotSame(page, first);
        assertEquals(0, first.currentTripPosition);
        assertTrue(Host.waitFor(() -> ready(first), 10000));
    }

    /** The recorder with its card, the app joined to its Wi-Fi, the lists loaded with their NMEA lengths. */
    private MainActivity start() throws Exception {
        registerAvcDecoder();
        recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.waitFor(() -> Host.texts(activity).contains("345.0 m 24.6 km/h"), 20000));
        return activity;
    }

    private static boolean ready(VideoPageFragment page) {
        return page.videoPlayer != null && page.videoPlayer.getPlaybackState() == Player.STATE_READY;
    }

    private static VideoPageFragment page(MainActivity activity) {
        Host.settle(300);
        Fragment top = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(top), top instanceof VideoPageFragment);
        return (VideoPageFragment) top;
    }

    /**
     * The host's part: a phone has an H.264 decoder; Robolectric's codec list is empty, so ExoPlayer would leave the
     * sample MP4's video track unplayed. A pass-through codec by that name stands in for it.
     */
    private static void registerAvcDecoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("robolectric.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
        ShadowMediaCodec.addDecoder("robolectric.avc.decoder",
                new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> out.put(in)));
    }
}
