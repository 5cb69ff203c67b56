/*
 * Connects an AboutFragment to its inflated views. The constructor looks up the version label and
 * three clickable views by id, assigns the label to the fragment, and routes each view's clicks to
 * the matching fragment handler. The clickable views are kept in fields so unbind can later detach
 * their listeners and drop every reference, after which the binding cannot be reused.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draravex.dvr.r1000.R;

public class AboutFragment_ViewBinding implements Unbinder {
  public AboutFragment target;

  public View view7f0a0082;

  public View view7f0a0176;

  public View view7f0a0252;

  @UiThread
  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and castView throws if the
    // view found is not a TextView.
    target.version = Utils.castView(Utils.findRequiredView(source, R.id.version, "field 'version'"), R.id.version, "field 'version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.copyright_button, "method 'onCopyrightButton'");
    view7f0a0082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyrightButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu, "method 'onMenuButton'");
    view7f0a0176 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.to_website, "method 'onLink'");
    view7f0a0252 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLink();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutFragment target = this.target;
    // target is cleared before anything else, so a second unbind fails here instead of clearing
    // views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.version = null;

    view7f0a0082.setOnClickListener(null);
    view7f0a0082 = null;
    view7f0a0176.setOnClickListener(null);
    view7f0a0176 = null;
    view7f0a0252.setOnClickListener(null);
    view7f0a0252 = null;
  }
}
