package com.draravex.dvr.r1000.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draravex.dvr.r1000.R;

public class CopyrightsFragment_ViewBinding implements Unbinder {
  public CopyrightsFragment target;

  public View view7f0a0056;

  @UiThread
  public CopyrightsFragment_ViewBinding(final CopyrightsFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id or if the view found is not a TextView.
    target.contentText = Utils.castView(Utils.findRequiredView(source, R.id.copyright_textview, "field 'contentText'"), R.id.copyright_textview, "field 'contentText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackButton'");
    view7f0a0056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CopyrightsFragment target = this.target;
    // target is nulled before anything else, so calling unbind twice throws here instead of
    // clearing views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.contentText = null;

    view7f0a0056.setOnClickListener(null);
    view7f0a0056 = null;
  }
}
