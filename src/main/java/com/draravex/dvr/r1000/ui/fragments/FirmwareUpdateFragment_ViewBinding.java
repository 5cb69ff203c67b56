/*
 * ButterKnife view binding for FirmwareUpdateFragment. The constructor finds the four views in the
 * inflated source view, casts each to its field type and assigns it to the fragment. It also wires
 * the menu view's clicks to onMenuButton through a debouncing listener. unbind reverses this by
 * nulling the fragment's view fields and the menu listener, and may run only once.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draravex.dvr.r1000.R;

public class FirmwareUpdateFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is how a second unbind is detected and rejected with
   * IllegalStateException.
   */
  public FirmwareUpdateFragment target;

  /**
   * Kept only so unbind can detach its click listener.
   */
  public View menuButtonView;

  @UiThread
  public FirmwareUpdateFragment_ViewBinding(final FirmwareUpdateFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the field or method in that error.
    target.availableTitle = Utils.castView(Utils.findRequiredView(source, R.id.available_version_title, "field 'availableTitle'"), R.id.available_version_title, "field 'availableTitle'", TextView.class);
    target.availableVersion = Utils.castView(Utils.findRequiredView(source, R.id.available_version_text, "field 'availableVersion'"), R.id.available_version_text, "field 'availableVersion'", TextView.class);
    target.checkFirmwareButton = Utils.castView(Utils.findRequiredView(source, R.id.firmware_check_update_button, "field 'checkFirmwareButton'"), R.id.firmware_check_update_button, "field 'checkFirmwareButton'", AppCompatButton.class);
    target.startUpdateFirmwareButton = Utils.castView(Utils.findRequiredView(source, R.id.firmware_start_update_button, "field 'startUpdateFirmwareButton'"), R.id.firmware_start_update_button, "field 'startUpdateFirmwareButton'", AppCompatButton.class);
    view = Utils.findRequiredView(source, R.id.menu, "method 'onMenuButton'");
    menuButtonView = view;
    // The debouncing listener ignores further clicks that arrive before the current one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FirmwareUpdateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.availableTitle = null;
    target.availableVersion = null;
    target.checkFirmwareButton = null;
    target.startUpdateFirmwareButton = null;

    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
  }
}
