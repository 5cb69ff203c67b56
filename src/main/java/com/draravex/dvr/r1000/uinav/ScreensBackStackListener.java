/*
 * After every fragment back-stack change, looks up the fragment now held in the activity's content
 * container and, if it implements ForegroundBehavior, calls its onForeground.
 */
package com.draravex.dvr.r1000.uinav;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class ScreensBackStackListener implements FragmentManager.OnBackStackChangedListener {

    public final FragmentManager fragmentManager;

    public ScreensBackStackListener(final FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void onBackStackChanged() {
        final Fragment fragment = fragmentManager.findFragmentById(android.R.id.content);
        // Fragments in other containers are not notified, and an empty container gives null, which
        // fails instanceof.
        if (fragment instanceof ForegroundBehavior) {
            ((ForegroundBehavior) fragment).onForeground();
        }
    }
}
