/*
 * Drops a click arriving within 1000 ms of the last handled one; set gives each view its own
 * wrapper and timer.
 */
package com.draravex.dvr.r1000.utils;

import android.os.SystemClock;
import android.view.View;

public final class DebounceClickListener implements View.OnClickListener {

    public long lastClickTime;

    public final View.OnClickListener innerListener;

    public DebounceClickListener(final View.OnClickListener innerListener) {
        this.innerListener = innerListener;
    }

    public static void set(final View targetView, final View.OnClickListener innerListener) {
        targetView.setOnClickListener(new DebounceClickListener(innerListener));
    }

    @Override
    public void onClick(View v) {
        // elapsedRealtime ignores wall-clock changes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        innerListener.onClick(v);
        // Stamped after the handler returns, so the window runs from its end; if the handler
        // throws, nothing is stamped.
        lastClickTime = SystemClock.elapsedRealtime();
    }

}
