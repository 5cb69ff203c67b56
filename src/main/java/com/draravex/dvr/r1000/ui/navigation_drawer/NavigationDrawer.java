/*
 * Sets up the side navigation drawer: it finds the drawer, menu and header views, turns menu taps
 * into fragment pushes or an exit call, shows the DVR connection state and fills a spinner with
 * DVR Wi-Fi SSIDs. Most reactions go through public callback fields that the owner assigns after
 * construction. A spinner choice leads either to a disconnect or to a network switch, depending on
 * MainApplication's loading state. Menu taps are debounced by clickLock, which a Handler clears
 * 200 ms later.
 */
package com.draravex.dvr.r1000.ui.navigation_drawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.transition.CanvasUtils;

import com.google.android.material.navigation.NavigationView;
import com.draravex.dvr.r1000.MainApplication;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.functions.Consumer;
import com.draravex.dvr.r1000.model.DvrWifiNetwork;
import com.draravex.dvr.r1000.ui.fragments.AboutFragment;
import com.draravex.dvr.r1000.ui.fragments.FirmwareUpdateFragment;
import com.draravex.dvr.r1000.ui.fragments.DrawerItemSelectListener;
import com.draravex.dvr.r1000.ui.fragments.OpenUrlCallback;
import com.draravex.dvr.r1000.ui.fragments.SettingsFragment;
import com.draravex.dvr.r1000.ui.fragments.StreamFragment;
import com.draravex.dvr.r1000.utils.Settings;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawer {
    public final DrawerLayout drawerLayout;
    public final TextView connectText;
    public final ImageView icon;
    public final AppCompatSpinner dvrListSpinner;
    public ArrayAdapter<String> adapter;
    public ArrayAdapter<String> localAdapter;
    /**
     * Set to true whenever the DVR spinner gets a new adapter, so the selection callback Android
     * fires during setup is swallowed instead of being treated as a user choice.
     */
    public boolean onInitSelection = true;
    public boolean onLocalInitSelection = true;
    public List<DvrWifiNetwork> networks;
    public Consumer<DvrWifiNetwork> onDvrNetworkSelect;
    /**
     * Network matched from the latest spinner selection; it is reset to null before each lookup
     * and stays null when no network has the selected SSID.
     */
    public DvrWifiNetwork targetNetwork;
    public View.OnClickListener onDisconnectClick;
    public View.OnClickListener onDrawerOpenClick;
    public View.OnClickListener onExitButtonClick;
    public onNavigationDrawerItemSelect itemClickListener;
    public onLocalStorageSelectListener localSelectListener;
    public final Context context;
    public final Menu drawerMenu;

    /**
     * True for 200 ms after an accepted menu tap; taps that arrive in that time are ignored but
     * are still reported as handled.
     */
    public boolean clickLock = false;

    @SuppressLint({"ClickableViewAccessibility", "CheckResult"})
    public NavigationDrawer(View root) {
        context = root.getContext();
        drawerLayout = root.findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerLayout.setScrimColor(Color.parseColor("#26000000"));
        drawerLayout.addDrawerListener(
                new DrawerLayout.DrawerListener() {
                    @Override
                    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) { }

                    @Override
                    public void onDrawerOpened(@NonNull View drawerView) {
                        // Runs each time the drawer finishes opening, so onDrawerOpenClick has to
                        // be assigned before the drawer can be opened.
                        onDrawerOpenClick.onClick(drawerLayout);
                    }

                    @Override
                    public void onDrawerClosed(@NonNull View drawerView) {

                    }

                    @Override
                    public void onDrawerStateChanged(int newState) {

                    }
                });
        NavigationView navigationView = root.findViewById(R.id.nav_view);
        View menuButton = root.findViewById(R.id.menu);
        menuButton.setOnClickListener(onDrawerOpenClick);

        drawerMenu = navigationView.getMenu();

        navigationView.setNavigationItemSelectedListener(item -> {
            if (!clickLock) {
                // The lock is taken before dispatching, so a fast second tap on any item cannot
                // push a second fragment.
                clickLock = true;
                int menuItemId = item.getItemId();
                if (menuItemId == R.id.stream_menu_item) {
                    // The stream item is disabled before its fragment is pushed, so it cannot be
                    // chosen again until enableStreamButton runs.
                    disableStreamButton();
                    // itemClickListener must be a DrawerItemSelectListener for every fragment item, or the
                    // cast throws ClassCastException.
                    DrawerItemSelectListener listener = (DrawerItemSelectListener) itemClickListener;
                    // Each fragment item passes the listener's fragment and a new destination
                    // fragment to CanvasUtils.push.
                    CanvasUtils.push(listener.fragment, new StreamFragment());
                } else if (menuItemId == R.id.settings_menu_item) {
                    CanvasUtils.push(((DrawerItemSelectListener) itemClickListener).fragment, SettingsFragment.newInstance());
                } else if (menuItemId == R.id.about_menu_item) {
                    DrawerItemSelectListener listener = (DrawerItemSelectListener) itemClickListener;
                    CanvasUtils.push(listener.fragment,
                            AboutFragment.newInstance(new OpenUrlCallback(listener)));
                } else if (menuItemId == R.id.firmware_update_menu_item) {
                    CanvasUtils.push(((DrawerItemSelectListener) itemClickListener).fragment, new FirmwareUpdateFragment());
                } else if (menuItemId == R.id.exit_menu_item) {
                    onExitButtonClick.onClick(drawerLayout);
                }
                // ignore further menu clicks for a short time
                new Handler().postDelayed(() -> clickLock = false, 200L);
                // The no-argument Handler posts to the current thread's Looper; the drawer closes
                // on every accepted tap, including exit and ids that match no branch.
                drawerLayout.closeDrawer(GravityCompat.START, true);
            }
            // Returning true lets NavigationView show the item as selected, even when the tap was
            // dropped by the lock.
            return true;
        });

        // The spinner, status text and icon are looked up in the first header view, not in the
        // root.
        View header = navigationView.getHeaderView(0);
        dvrListSpinner = header.findViewById(R.id.drawer_spinner);
        connectText = header.findViewById(R.id.connect_text);
        icon = header.findViewById(R.id.icon);
    }

    /**
     * Swaps the icon, label and click action together; when disconnected, a no-op listener
     * replaces any earlier disconnect handler so a tap on the label does nothing.
     */
    public void setConnectionText(boolean isConnected) {
        if (isConnected) {
            icon.setImageResource(R.drawable.ic_big_r1000);
            connectText.setText(context.getString(R.string.button_disconnect));
            connectText.setOnClickListener(onDisconnectClick);
        } else {
            icon.setImageResource(R.drawable.ic_big_r1000_gray);
            connectText.setText(context.getString(R.string.not_connected_status));
            connectText.setOnClickListener(v -> { });
        }
    }

    /**
     * Builds the SSID list in network order with the saved current SSID moved to the front; for
     * networks A, B, C with B current the spinner lists B, A, C. If several networks share that
     * SSID, only the first copy moves.
     */
    public void setDvrList(List<DvrWifiNetwork> networks) {
        localAdapter = null;
        this.networks = networks;
        List<String> ssids = new ArrayList<>(networks.size());
        for (DvrWifiNetwork network : networks) {
            ssids.add(network.ssid);
        }
        String currentDvrSSID = Settings.getCurrentDvrSSID(context);
        if (ssids.contains(currentDvrSSID)) {
            ssids.remove(currentDvrSSID);
            ssids.add(0, currentDvrSSID);
        }
        // The first call creates the adapter and its listener; later calls only replace the
        // adapter's contents and keep the existing listener.
        if (adapter == null) {
            onInitSelection = true;
            adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, ssids);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dvrListSpinner.setAdapter(adapter);
            dvrListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (!onInitSelection) {
                        targetNetwork = null;
                        String selectedSSID = (String) parent.getItemAtPosition(position);
                        // The lookup matches by SSID against the list from the latest setDvrList,
                        // and the first network with that SSID wins; choosing the SSID that is
                        // already current does nothing.
                        for (DvrWifiNetwork net : NavigationDrawer.this.networks) {
                            if (net.ssid.equals(selectedSSID)) {
                                targetNetwork = net;
                                break;
                            }
                        }
                        if (targetNetwork != null && !targetNetwork.ssid.equals(Settings.getCurrentDvrSSID(context))) {
                            // while a loading is active, disconnect instead of switching to the selected network
                            MainApplication.getIsActiveLoading(isActive -> {
                                if (isActive) {
                                    onDisconnectClick.onClick(view);
                                } else {
                                    // targetNetwork is the field's value at the time the callback
                                    // runs, not a copy taken when the selection was made.
                                    onDvrNetworkSelect.accept(targetNetwork);
                                }
                            });
                        }
                    } else {
                        // Only the first callback after the adapter is attached is skipped; the
                        // flag is set again only when a new adapter is created.
                        onInitSelection = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            if (ssids.contains(currentDvrSSID)) {
                int position = ssids.indexOf(currentDvrSSID);
                // The current SSID was moved to the front above, so this position is always 0.
                dvrListSpinner.setSelection(position);
            }
            // clear and addAll replace the contents in place, so the spinner keeps this adapter
            // and its listener.
            adapter.clear();
            adapter.addAll(ssids);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the drawer, or closes it when it is open.
     */
    public void toggle(boolean animate) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START, animate);
        } else {
            drawerLayout.openDrawer(GravityCompat.START, animate);
        }
    }

    public void disableStreamButton() {
        drawerMenu.findItem(R.id.stream_menu_item).setEnabled(false);
        drawerLayout.invalidate();
    }

    public void enableStreamButton() {
        drawerMenu.findItem(R.id.stream_menu_item).setEnabled(true);
    }

    public void disableSettingsButton() {
        drawerMenu.findItem(R.id.settings_menu_item).setEnabled(false);
    }

    public void disableUpdateFirmwareButton() {
        drawerMenu.findItem(R.id.firmware_update_menu_item).setEnabled(false);
    }

    /**
     * Declares no methods; the menu handler casts the value to DrawerItemSelectListener to reach
     * its fragment.
     */
    public interface onNavigationDrawerItemSelect {
    }

    public interface onLocalStorageSelectListener {
        void onClick(View view);
    }
}
