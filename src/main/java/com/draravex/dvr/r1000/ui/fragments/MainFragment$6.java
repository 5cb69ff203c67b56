package com.draravex.dvr.r1000.ui.fragments;

import com.draravex.dvr.r1000.utils.Utils;

/**
 * Utils.OnCheckedCallback that keeps only a reference to the fragment.
 */
public class MainFragment$6 implements Utils.OnCheckedCallback {
    public final MainFragment mainFragment;
    public MainFragment$6(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }
}
