package com.draravex.dvr.r1000.ui.fragments;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * One-shot pre-draw hook. It runs the task once and unregisters itself even if the task throws;
 * returning true lets the frame draw.
 */
public final class VideoPageFragment$2 implements ViewTreeObserver.OnPreDrawListener {
    public final View view;
    public final Runnable runnable;

    public VideoPageFragment$2(Runnable runnable, View view) {
        this.runnable = runnable;
        this.view = view;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public boolean onPreDraw() {
        try {
            this.runnable.run();
            return true;
        } finally {
            this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
    }
}
