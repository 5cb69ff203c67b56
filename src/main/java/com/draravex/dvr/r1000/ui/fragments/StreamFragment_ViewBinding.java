/*
 * ButterKnife binding for StreamFragment. The constructor finds each required view by id in
 * source, casts it and stores it in the fragment's fields, then wires the back button to onBack
 * through a debounced listener. unbind clears those fields and the listener, and can run only
 * once.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draravex.dvr.r1000.R;

import org.videolan.libvlc.util.VLCVideoLayout;

public class StreamFragment_ViewBinding implements Unbinder {
  public StreamFragment target;

  public View view7f0a0056;

  public StreamFragment_ViewBinding(final StreamFragment target, View source) {
    this.target = target;

    View view;
    target.mVideoLayout = Utils.castView(Utils.findRequiredView(source, R.id.video_surface, "field 'mVideoLayout'"), R.id.video_surface, "field 'mVideoLayout'", VLCVideoLayout.class);
    target.title = Utils.castView(Utils.findRequiredView(source, R.id.toolbar_text, "field 'title'"), R.id.toolbar_text, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onBack'");
    view7f0a0056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    StreamFragment target = this.target;
    // A second unbind finds target already null and throws instead of touching the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoLayout = null;
    target.title = null;

    // Removing the listener drops the anonymous class that captures target, so the back view no
    // longer refers to the fragment.
    view7f0a0056.setOnClickListener(null);
    view7f0a0056 = null;
  }
}
