/*
 * Lays out a bottom sheet that lists DVR Wi-Fi networks or, when none are found, shows a
 * no-connection panel with a link to a web page. setDvrList switches between these two states and
 * wires a SheetConnectListener into the adapter. A tap on a network passes through that listener,
 * which throttles taps using lastClickTime and then calls the consumer set by
 * setDvrNetworkSelectListener. The sheet starts collapsed and not hideable, and callers can change
 * both through setHideable and setState.
 */
package com.draravex.dvr.r1000.ui.bottom_sheet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.functions.Consumer;
import com.draravex.dvr.r1000.model.DvrWifiNetwork;

import java.util.List;

public class BottomSheet extends CoordinatorLayout{

    /**
     * Elapsed-realtime milliseconds of the last accepted network tap, read and written by
     * SheetConnectListener.
     */
    public long lastClickTime = 0L;
    public final RecyclerView networkRecycler;
    public DvrNetworkAdapter adapter;
    public final BottomSheetBehavior<View> behavior;
    public final View noDvrConnectedLayout;
    public final View refreshButton;
    public final Context context;
    public Consumer<DvrWifiNetwork> onDvrNetworkClick;

    public BottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflates the layout into this view so that the findViewById calls below can reach its
        // children.
        ViewGroup.inflate(context, R.layout.bottom_sheet, this);
        View bottomSheet = findViewById(R.id.bottom_sheet_root);
        adapter = new DvrNetworkAdapter();
        noDvrConnectedLayout = findViewById(R.id.no_connection);
        refreshButton = findViewById(R.id.refresh_button);
        TextView draravexSiteLink = findViewById(R.id.no_connection_link);
        draravexSiteLink.setOnClickListener(view -> context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://vendor.example/"))));
        networkRecycler = findViewById(R.id.wifi_network_recycler);
        networkRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Turning off split touch keeps a multi-finger touch from reaching two rows at once.
        networkRecycler.setMotionEventSplittingEnabled(false);
        // The behaviour is attached to the inner sheet root, not to this layout.
        behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setHideable(false);
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public void setDvrList(List<DvrWifiNetwork> dvrNetworkList) {

        if (dvrNetworkList.isEmpty()) {
            // ---------------- nothing to show ------------------
            noDvrConnectedLayout.setVisibility(VISIBLE);
            networkRecycler.setVisibility(GONE);
            // With nothing to list, the sheet opens fully so the no-connection panel is visible,
            // and it stays non-hideable.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setHideable(false);

        } else {
            // ---------------- something to show ------------------
            noDvrConnectedLayout.setVisibility(GONE);
            // Peek height is in pixels, so the collapsed sheet shows 200 px.
            behavior.setPeekHeight(200);

            // The list is assigned before setAdapter, so getItemCount never runs before a list
            // exists.
            adapter.dvrNetworkList = dvrNetworkList;
            adapter.notifyDataSetChanged();
            // Each call creates a new listener, and all of them share this sheet's lastClickTime.
            adapter.dvrConnectListener = new SheetConnectListener(this);
            networkRecycler.setAdapter(adapter);
            networkRecycler.setVisibility(VISIBLE);
        }
    }

    public void setDvrNetworkSelectListener(Consumer<DvrWifiNetwork> onDvrNetworkClick) {
        this.onDvrNetworkClick = onDvrNetworkClick;
    }

    public void setHideable(boolean val) {
        behavior.setHideable(val);
    }

    public void setRefreshClickAction(OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
    }

    /**
     * state must be a BottomSheetBehavior state constant such as STATE_EXPANDED.
     */
    public void setState(int state) {
        behavior.setState(state);
    }

}
