/*
 * Lets a screen fragment react when a back-stack change leaves it shown.
 */
package com.draravex.dvr.r1000.uinav;

public interface ForegroundBehavior {

    void onForeground();
}
