/*
 * One-method callback with no arguments, invoked to request loading more.
 */
package com.draravex.dvr.r1000.ui.fragments;

public interface OnLoadMoreListener {
    void onLoadMore();
}
