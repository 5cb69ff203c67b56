/*
 * Screen base class: the superclass constructor records the layout, Fragment's onCreateView
 * inflates it, and ButterKnife then binds this fragment's fields to that view; onDestroyView
 * releases the binding.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens: inflates the given layout and binds its views (the *_ViewBinding classes).
 */
public class BKFragment extends Fragment {

    /**
     * Set only while a view is bound, and null otherwise.
     */
    private Unbinder unbinder;

    public BKFragment(@LayoutRes int layoutId) {
        super(layoutId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fragment returns no view when the layout id is 0, and then nothing is bound.
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so that a later destroy with no new view does not unbind twice.
            unbinder = null;
        }
    }
}
