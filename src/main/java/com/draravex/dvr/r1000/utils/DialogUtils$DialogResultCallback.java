package com.draravex.dvr.r1000.utils;

/**
 * Declares no methods and serves only as a type.
 */
public interface DialogUtils$DialogResultCallback {
    }
