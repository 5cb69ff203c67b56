package com.draravex.dvr.r1000.utils;

/**
 * Receives the outcome of a dialog with positive and negative buttons.
 */
public interface DialogUtils$DialogCallback {
        void onPositive();
        void onNegative();
    }
