package com.draravex.dvr.r1000.ui.fragments;

import com.draravex.dvr.r1000.utils.Utils;

/**
 * Utils.OnCheckedCallback that keeps only a reference to the fragment.
 */
public class MainFragment$6 implements Utils.OnCheckedCallback {
    public final MainFragment this$0;
    public MainFragment$6(MainFragment mainFragment) {
        this.this$0 = mainFragment;
    }
}
