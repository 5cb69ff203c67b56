/*
 * Binds seven views of MainFragment's layout into its fields and later releases them. The
 * constructor finds each view by id in the source view and casts it to the field's type. unbind
 * nulls those same fields and the target reference, so it is meant to run once after construction.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.ui.bottom_sheet.BottomSheet;

public class MainFragment_ViewBinding implements Unbinder {
    public MainFragment target;

    /**
     * Each lookup throws an exception naming the field if the id is absent from source or the view
     * has another type. Fields assigned before a failing lookup keep their values.
     */
    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;
        target.filterButton = Utils.castView(Utils.findRequiredView(source, R.id.filter_button, "field 'filterButton'"),
                R.id.filter_button, "field 'filterButton'", ImageView.class);
        // The toolbar id is bound as a TextView into the field named title.
        target.title = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'title'"),
                R.id.toolbar, "field 'title'", TextView.class);
        target.bottomSheetView = Utils.castView(Utils.findRequiredView(source, R.id.bottom_sheet_view,
                "field 'bottomSheetView'"), R.id.bottom_sheet_view, "field 'bottomSheetView'", BottomSheet.class);
        target.menu = Utils.castView(Utils.findRequiredView(source, R.id.menu, "field 'menu'"),
                R.id.menu, "field 'menu'", ImageView.class);
        target.tabLayout = Utils.castView(Utils.findRequiredView(source, R.id.sliding_tabs, "field 'tabLayout'"),
                R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.castView(Utils.findRequiredView(source, R.id.viewpager, "field 'viewPager'"),
                R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.swipeLayout = Utils.castView(Utils.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'"),
                R.id.swipe_layout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first sends any second unbind call to
        // the else branch, which throws.
        MainFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.filterButton = null;
            target.title = null;
            target.bottomSheetView = null;
            target.menu = null;
            target.tabLayout = null;
            target.viewPager = null;
            target.swipeLayout = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
