// Stand-in for LibVLC (its served AAR is native code only, which cannot run on the JVM): only the
// members this app calls. No network, no decoding.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * A player that only keeps its state: play() reports Playing and stop() reports Stopped to the
 * event listener, on the main thread. Nothing is fetched or drawn.
 */
public class MediaPlayer {
    private final LibVLC libVLC;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EventListener eventListener;
    private Media media;
    private boolean playing;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Nothing is drawn, so the layout is not used. displayManager is passed as null by the app.
     */
    public void attachViews(VLCVideoLayout surfaceFrame, Object displayManager, boolean enableSubtitles,
                            boolean useTextureView) {
    }

    public void detachViews() {
    }

    /**
     * Nothing is drawn, so there are no surfaces to size.
     */
    public void updateVideoSurfaces() {
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    /**
     * Starts the media, if there is one and the library is not released.
     */
    public void play() {
        if (playing || media == null || libVLC.released) {
            return;
        }
        playing = true;
        report(Event.Playing);
    }

    /**
     * A Playing report not yet delivered is dropped.
     */
    public void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        mainHandler.removeCallbacksAndMessages(null);
        report(Event.Stopped);
    }

    /**
     * Nothing native to free; a released player holds no media.
     */
    public void release() {
        media = null;
    }

    private void report(final int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventListener listener = eventListener;
                if (listener != null) {
                    listener.onEvent(new Event(type));
                }
            }
        });
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Playing = 1;
        public static final int Stopped = 2;
        public static final int EndReached = 3;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }
}
