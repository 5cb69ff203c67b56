/*
 * Reacts to libVLC player events for a StreamFragment held through a weak reference. When playback
 * starts, it stores "dvr_mode_preview" as the current DVR mode and sends the DVR a Video/record
 * property. Completion goes to a RecordStartCallback carrying a StreamFragmentDismissRunnable. At
 * end of media it releases the fragment's player, and other event types are ignored.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.content.Context;
import android.util.Log;

import com.draravex.dvr.r1000.rest.RestFactory;
import com.draravex.dvr.r1000.utils.RecordStartCallback;
import com.draravex.dvr.r1000.utils.Settings;

import java.lang.ref.WeakReference;

import org.videolan.libvlc.MediaPlayer;

public class StreamPlayerListener implements MediaPlayer.EventListener {

    public final WeakReference<StreamFragment> owner;

    public StreamPlayerListener(StreamFragment owner) {
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        StreamFragment fragment = owner.get();
        // Once the fragment has been collected, events are dropped, so nothing runs against a dead
        // screen.
        if (fragment == null)
            return;
        switch (event.type) {
            case MediaPlayer.Event.Playing:
                enterToRecordMode(fragment);
                break;
            case MediaPlayer.Event.EndReached:
                fragment.releasePlayer();
                break;
        }
    }

    ///////////////////////////////////////////
    ////// helper methods ////////////////////
    //////////////////////////////////////////

    /**
     * Method to enter from preview video stream mode to recording mode.
     */
    private void enterToRecordMode(StreamFragment fragment) {
        // requireActivity throws if the fragment is no longer attached. The application context is
        // then used for both settings and the request.
        final Context context = fragment.requireActivity().getApplicationContext();
        Log.d("Switch_to_mode: ", "enterToRecordMode_Record mode");
        Settings.setCurrentDvrMode(context, "dvr_mode_preview");
        RestFactory.getService(Settings.getDvrIp(context)).sendDvrProperty("Video", "record")
                .enqueue(new RecordStartCallback(new StreamFragmentDismissRunnable(fragment), context));
    }
}
