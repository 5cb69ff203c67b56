/*
 * Connects a SettingsFragment to its layout. It finds eight required views by id, casts each to
 * its field's type and stores it, then wires the menu and set-concurrent views to the fragment's
 * click methods. unbind undoes this once, nulling the view fields and clearing both listeners.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draravex.dvr.r1000.R;

/**
 * Settings fragment binding
 */
public class SettingsFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    public SettingsFragment target;

    /**
     * Kept only so unbind can remove their click listeners.
     */
    public View menuButton;
    public View setConcurrentButton;

    /**
     * Create settings fragment binding
     * @param target settings fragment
     * @param source root view of the fragment
     *
     */
    public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
        this.target = target;

        // findRequiredView fails when the id is missing from the layout, and castView fails when
        // the view has another type. The description string names the field in that error.
        target.parkingSettings = Utils.castView(
                Utils.findRequiredView(source, R.id.parking_settings, "field 'parkingSettings'"),
                R.id.parking_settings,
                "field 'parkingSettings'",
                ConstraintLayout.class);
        target.beatDashSettings = Utils.castView(
                Utils.findRequiredView(source, R.id.beat_dash_settings, "field 'beatDashSettings'"),
                R.id.beat_dash_settings,
                "field 'beatDashSettings'",
                ConstraintLayout.class);
        target.videoModeSettings = Utils.castView(
                Utils.findRequiredView(source, R.id.video_mode_setting, "field 'videoModeSettings'"),
                R.id.video_mode_setting,
                "field 'videoModeSettings'",
                ConstraintLayout.class);
        target.formatSD = Utils.castView(
                Utils.findRequiredView(source, R.id.format_sd, "field 'formatSD'"),
                R.id.format_sd,
                "field 'formatSD'",
                ConstraintLayout.class);
        target.currentParkingText = Utils.castView(
                Utils.findRequiredView(source, R.id.current_parking_mode, "field 'currentParkingText'"),
                R.id.current_parking_mode,
                "field 'currentParkingText'",
                TextView.class);
        target.currentBeatDashText = Utils.castView(
                Utils.findRequiredView(source, R.id.current_beat_dash_mode, "field 'currentBeatDashText'"),
                R.id.current_beat_dash_mode,
                "field 'currentBeatDashText'",
                TextView.class);
        target.currentVideoModeText = Utils.castView(
                Utils.findRequiredView(source, R.id.current_video_mode, "field 'currentVideoModeText'"),
                R.id.current_video_mode,
                "field 'currentVideoModeText'",
                TextView.class);
        target.downloadThreadCountText = Utils.castView(
                Utils.findRequiredView(source, R.id.download_thread_text, "field 'downloadThreadCountText'"),
                R.id.download_thread_text,
                "field 'downloadThreadCountText'",
                TextView.class);
        // DebouncingOnClickListener debounces rapid repeated clicks before calling onMenuButton.
        View view = Utils.findRequiredView(source, R.id.menu, "method 'onMenuButton'");
        menuButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuButton();
            }
        });
        // The set-concurrent view is wired the same way to onSetConcurrentButton.
        view = Utils.findRequiredView(source, R.id.set_concurrent, "method 'onSetConcurrentButton'");
        setConcurrentButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetConcurrentButton();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsFragment target = this.target;
        // A second unbind throws IllegalStateException instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields lets the fragment outlive its views without holding them.
        target.parkingSettings = null;
        target.beatDashSettings = null;
        target.videoModeSettings = null;
        target.formatSD = null;
        target.currentParkingText = null;
        target.currentBeatDashText = null;
        target.currentVideoModeText = null;
        target.downloadThreadCountText = null;

        // The listeners capture target, so clearing them stops the views from referring to the
        // fragment.
        menuButton.setOnClickListener(null);
        menuButton = null;
        setConcurrentButton.setOnClickListener(null);
        setConcurrentButton = null;
    }
}
