/*
 * Streams live video from the DVR into a libVLC video layout and tears the player down when the
 * screen is left. Each resume opens a wait dialog, sets MainApplication.isStream, and asks the DVR
 * at the stored IP to exit playback. The PlaybackExitCallback receives a
 * StreamFragmentPlayerStarter wrapping this fragment. Back, pause and destroy all call
 * releasePlayer, which tolerates repeated calls. Player events reach a StreamPlayerListener that
 * holds this fragment only weakly.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.CanvasUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.draravex.dvr.r1000.MainApplication;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.rest.RestFactory;
import com.draravex.dvr.r1000.utils.PlaybackExitCallback;
import com.draravex.dvr.r1000.utils.Settings;
import com.draravex.dvr.r1000.utils.Utils;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

public class StreamFragment extends BKFragment {

    public static final int initialized;
    static {
        initialized = 0;
    }

    @BindView(R.id.video_surface) public VLCVideoLayout mVideoLayout;
    @BindView(R.id.toolbar_text) public TextView title;
    public LibVLC libvlc;
    public MediaPlayer mediaPlayer;
    @SuppressWarnings("FieldCanBeLocal")
    public MaterialDialog dialog;
    /**
     * Created during construction with this fragment. The listener keeps just a weak reference, so
     * it cannot keep a finished fragment in memory.
     */
    public final MediaPlayer.EventListener playerListener = new StreamPlayerListener(this);

    public StreamFragment() {
        super(R.layout.video_stream_layout);
    }

    /**
     * Releases before navigating away. Any later release from onPause or onDestroy then returns
     * early, because libvlc is already null.
     */
    @OnClick(R.id.back) public void onBack() {
        releasePlayer();
        CanvasUtils.backHome(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override public void onPause() {
        super.onPause();
        releasePlayer();
    }

    @Override public void onResume() {
        super.onResume();
        dialog = CanvasUtils.showProgressDialog(requireContext(), getString(R.string.please_wait_dialog));
        CanvasUtils.delayedCloseDialog(dialog, 30000);
        MainApplication.isStream = true;
        Utils.disposeCalculateTrip();
        // The application context is used for the request and its callback, so the pending call
        // does not keep the activity reachable.
        final Context context = requireActivity().getApplicationContext();
        Log.d("Switch_to_mode: ", "exitFromPlayback_Playback_Exit");
        RestFactory.getService(Settings.getDvrIp(context)).sendDvrProperty("Playback", "exit")
                .enqueue(new PlaybackExitCallback(new StreamFragmentPlayerStarter(this), context));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stream label plus " %s" becomes the format, filled with the current SSID. For a
        // label "Stream" and SSID "R1000" the title reads "Stream R1000".
        title.setText(String.format(getString(R.string.stream) + " %s", Settings.getCurrentDvrSSID(getContext())));
    }

    /**
     * Repeat calls do nothing, because libvlc is nulled after release and acts as the released
     * flag. mediaPlayer is stopped, detached and released; the field keeps the released player.
     */
    public void releasePlayer() {
        if (libvlc == null)
            return;
        // This assumes mediaPlayer is set whenever libvlc is. The player is stopped, detached from
        // the layout and released before the LibVLC instance.
        mediaPlayer.stop();
        mediaPlayer.detachViews();
        mediaPlayer.release();
        libvlc.release();
        libvlc = null;
    }
}
