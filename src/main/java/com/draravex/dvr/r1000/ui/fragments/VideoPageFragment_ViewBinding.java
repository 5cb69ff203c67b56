/*
 * ButterKnife binding for VideoPageFragment. The constructor copies toolbar, player, trip-detail
 * and progress views from source into the fragment's fields and hooks the back button to onBack.
 * Every field is looked up as required except videoTexture, which may be absent. unbind nulls all
 * bound fields and removes the back listener; calling it twice throws.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.rongi.rotate_layout.layout.RotateLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.draravex.dvr.r1000.R;

public class VideoPageFragment_ViewBinding implements Unbinder {
  public VideoPageFragment target;

  /**
   * Holds the back button only so that unbind can later remove its click listener.
   */
  public View view7f0a0056;

  /**
   * Must run after the layout is inflated, since every lookup searches source by id.
   */
  public VideoPageFragment_ViewBinding(final VideoPageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and castView throws if the view
    // has another type. Each error message names the field, as in "field 'more'", so a layout
    // mismatch shows up at bind time rather than as a later null.
    target.more = Utils.castView(Utils.findRequiredView(source, R.id.more, "field 'more'"), R.id.more, "field 'more'", ImageView.class);
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", ConstraintLayout.class);
    target.title = Utils.castView(Utils.findRequiredView(source, R.id.toolbar_title, "field 'title'"), R.id.toolbar_title, "field 'title'", TextView.class);
    target.toolbarShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
    target.videoDetail = Utils.castView(Utils.findRequiredView(source, R.id.video_detail, "field 'videoDetail'"), R.id.video_detail, "field 'videoDetail'", NestedScrollView.class);
    target.rootView = Utils.castView(Utils.findRequiredView(source, R.id.root, "field 'rootView'"), R.id.root, "field 'rootView'", ConstraintLayout.class);
    target.videoPlayerRoot = Utils.castView(Utils.findRequiredView(source, R.id.player_root, "field 'videoPlayerRoot'"), R.id.player_root, "field 'videoPlayerRoot'", ConstraintLayout.class);
    target.videoPlayerFrame = Utils.castView(Utils.findRequiredView(source, R.id.video_player_frame, "field 'videoPlayerFrame'"), R.id.video_player_frame, "field 'videoPlayerFrame'", RotateLayout.class);
    // The ExoPlayer PlayerView and its PlayerControlView are bound as two separate required views,
    // so both ids must exist in the layout.
    target.videoPlayerView = Utils.castView(Utils.findRequiredView(source, R.id.video_player_view, "field 'videoPlayerView'"), R.id.video_player_view, "field 'videoPlayerView'", PlayerView.class);
    target.videoPlayerControl = Utils.castView(Utils.findRequiredView(source, R.id.media_control, "field 'videoPlayerControl'"), R.id.media_control, "field 'videoPlayerControl'", PlayerControlView.class);
    target.tripStartTime = Utils.castView(Utils.findRequiredView(source, R.id.photo_time, "field 'tripStartTime'"), R.id.photo_time, "field 'tripStartTime'", TextView.class);
    target.tripEndTime = Utils.castView(Utils.findRequiredView(source, R.id.photo_source, "field 'tripEndTime'"), R.id.photo_source, "field 'tripEndTime'", TextView.class);
    target.tripDate = Utils.castView(Utils.findRequiredView(source, R.id.trip_date, "field 'tripDate'"), R.id.trip_date, "field 'tripDate'", TextView.class);
    target.tripLength = Utils.castView(Utils.findRequiredView(source, R.id.trip_length, "field 'tripLength'"), R.id.trip_length, "field 'tripLength'", TextView.class);
    target.tripSpeed = Utils.castView(Utils.findRequiredView(source, R.id.trip_speed, "field 'tripSpeed'"), R.id.trip_speed, "field 'tripSpeed'", TextView.class);
    target.tripFileSource = Utils.castView(Utils.findRequiredView(source, R.id.trip_file_source, "field 'tripFileSource'"), R.id.trip_file_source, "field 'tripFileSource'", TextView.class);
    target.tripTimeOnRoad = Utils.castView(Utils.findRequiredView(source, R.id.trip_time_on_road, "field 'tripTimeOnRoad'"), R.id.trip_time_on_road, "field 'tripTimeOnRoad'", TextView.class);
    target.bufferingProgress = Utils.castView(Utils.findRequiredView(source, R.id.buffering_progress, "field 'bufferingProgress'"), R.id.buffering_progress, "field 'bufferingProgress'", ProgressBar.class);
    // This uses plain findViewById instead of findRequiredView. A layout without texture_view
    // leaves videoTexture null rather than throwing, so fragment code must check it before use.
    target.videoTexture = Utils.castView(source.findViewById(R.id.texture_view), R.id.texture_view, "field 'videoTexture'", TextureView.class);
    target.videoSpeedText = Utils.castView(Utils.findRequiredView(source, R.id.speed_up_text, "field 'videoSpeedText'"), R.id.speed_up_text, "field 'videoSpeedText'", TextView.class);
    target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progress, "field 'progressBar'"), R.id.progress, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onBack'");
    view7f0a0056 = view;
    // The debouncing listener ignores a second click that arrives before the first one is handled,
    // so a quick double tap calls onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    VideoPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks this binding as spent, so any later unbind hits the check above
    // and throws.
    this.target = null;

    // Nulling the fragment's view fields lets the old view hierarchy be collected while the
    // fragment instance itself lives on.
    target.more = null;
    target.toolbar = null;
    target.title = null;
    target.toolbarShadow = null;
    target.videoDetail = null;
    target.rootView = null;
    target.videoPlayerRoot = null;
    target.videoPlayerFrame = null;
    target.videoPlayerView = null;
    target.videoPlayerControl = null;
    target.tripStartTime = null;
    target.tripEndTime = null;
    target.tripDate = null;
    target.tripLength = null;
    target.tripSpeed = null;
    target.tripFileSource = null;
    target.tripTimeOnRoad = null;
    target.bufferingProgress = null;
    target.videoTexture = null;
    target.videoSpeedText = null;
    target.progressBar = null;

    // The anonymous click listener captures target, so it is detached here to break that reference
    // along with the stored button.
    view7f0a0056.setOnClickListener(null);
    view7f0a0056 = null;
  }
}
