package com.draravex.dvr.r1000.ui.photo_gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the photo gallery. While isLocked is set, swipes no longer change the page.
 */
public class PhotoGalleryViewPager extends ViewPager {

    public boolean isLocked;

    public PhotoGalleryViewPager(Context context) {
        super(context);
    }

    public PhotoGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isLocked) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // A zoomable page that ends a multi-touch gesture can leave a pointer index the pager
            // no longer knows; the event is dropped instead of crashing.
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isLocked && super.onTouchEvent(ev);
    }
}
