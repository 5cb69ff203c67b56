package com.draravex.dvr.r1000.ui.fragments;

/**
 * Declares no methods, so implementing it adds only the type.
 */
public interface OpenUrlListener {
}
