/*
 * Only holds MainFragment for Utils.OnCheckedCallback and declares no methods of its own.
 */
package com.draravex.dvr.r1000.ui.fragments;

import com.draravex.dvr.r1000.utils.Utils;

public class MainFragmentCheckedCallback implements Utils.OnCheckedCallback {
    public final MainFragment fragment;
    public MainFragmentCheckedCallback(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }
}
