/*
 * Binds the gallery fragment's view fields to views found by id in the inflated layout, and gives
 * the back button a debounced click handler that calls onBackButton. findRequiredView fails when
 * an id is absent and castView fails when a view has the wrong type, each naming the field in its
 * message. unbind reverses the work: it clears the target, nulls every bound field and detaches
 * the back listener, so a second call throws.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.ui.photo_gallery.PhotoGalleryViewPager;

public class PhotoGalleryPageFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  public PhotoGalleryPageFragment target;

  /**
   * Kept so unbind can detach the listener it installed.
   */
  public View backButtonView;

  @UiThread
  public PhotoGalleryPageFragment_ViewBinding(final PhotoGalleryPageFragment target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.castView(Utils.findRequiredView(source, R.id.gallery_view_pager, "field 'viewPager'"), R.id.gallery_view_pager, "field 'viewPager'", PhotoGalleryViewPager.class);
    target.nextPhotoButton = Utils.castView(Utils.findRequiredView(source, R.id.next_photo_button, "field 'nextPhotoButton'"), R.id.next_photo_button, "field 'nextPhotoButton'", FrameLayout.class);
    target.prevPhotoButton = Utils.castView(Utils.findRequiredView(source, R.id.prev_photo_button, "field 'prevPhotoButton'"), R.id.prev_photo_button, "field 'prevPhotoButton'", FrameLayout.class);
    target.photoDetailFrame = Utils.castView(Utils.findRequiredView(source, R.id.photo_detail, "field 'photoDetailFrame'"), R.id.photo_detail, "field 'photoDetailFrame'", NestedScrollView.class);
    // The toolbar field is a plain View, so no cast is needed.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.rootView = Utils.castView(Utils.findRequiredView(source, R.id.root, "field 'rootView'"), R.id.root, "field 'rootView'", ConstraintLayout.class);
    target.title = Utils.castView(Utils.findRequiredView(source, R.id.toolbar_title, "field 'title'"), R.id.toolbar_title, "field 'title'", TextView.class);
    target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progress, "field 'progressBar'"), R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.photoDate = Utils.castView(Utils.findRequiredView(source, R.id.photo_date, "field 'photoDate'"), R.id.photo_date, "field 'photoDate'", TextView.class);
    target.photoTime = Utils.castView(Utils.findRequiredView(source, R.id.photo_time, "field 'photoTime'"), R.id.photo_time, "field 'photoTime'", TextView.class);
    target.photoSource = Utils.castView(Utils.findRequiredView(source, R.id.photo_source, "field 'photoSource'"), R.id.photo_source, "field 'photoSource'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackButton'");
    backButtonView = view;
    // The debouncing listener suppresses clicks that follow too closely on an earlier one.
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
    // Copied to a local before the field is nulled, so the remaining fields can still be cleared
    // through it.
    PhotoGalleryPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.nextPhotoButton = null;
    target.prevPhotoButton = null;
    target.photoDetailFrame = null;
    target.toolbar = null;
    target.rootView = null;
    target.title = null;
    target.progressBar = null;
    target.photoDate = null;
    target.photoTime = null;
    target.photoSource = null;

    // Runs before the reference is dropped, releasing the listener that holds the target.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
