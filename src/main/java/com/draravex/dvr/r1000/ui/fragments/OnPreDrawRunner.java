/*
 * Runs a task once before the view's next draw, then unregisters itself; the removal sits in
 * finally, so a task that throws still leaves no listener behind.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.view.View;
import android.view.ViewTreeObserver;

final class OnPreDrawRunner implements ViewTreeObserver.OnPreDrawListener {
        private final Runnable runnable;
        private final View view;

        OnPreDrawRunner(Runnable runnable, View view) {
            this.runnable = runnable;
            this.view = view;
        }

        @Override
        public boolean onPreDraw() {
            try {
                runnable.run();
            } finally {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            // Returning true lets the pending draw go ahead.
            return true;
        }
    }
