package com.draravex.dvr.r1000;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inspector.WindowInspector;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.CanvasUtils;

import com.draravex.dvr.r1000.rest.RestFactory;
import com.draravex.dvr.r1000.services.DownloadService;
import com.draravex.dvr.r1000.utils.PermissionUtils;
import com.draravex.dvr.r1000.utils.Settings;
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import recorder.RecorderStandIn;

/**
 * The host's part, for the tests and the launcher: the recorder stand-in on 127.0.0.1 with its address in the
 * settings, granted permissions, the Wi-Fi state the app asks the system for, time passing, taps and the screen's text.
 */
public final class Host {

    public static final String SSID = "DRARAVEX-R1000-0001";

    private Host() {
    }

    /**
     * Robolectric with the parts of Android's runtime it lacks: a default uncaught-exception handler, and the
     * virtual machine's name, by which libraries such as Retrofit know they run on Android (and so call back on the
     * main thread).
     */
    public static class Runner extends RobolectricTestRunner {
        static {
            if (Thread.getDefaultUncaughtExceptionHandler() == null) {
                Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
            }
            System.setProperty("java.vm.name", "Dalvik");
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static RecorderStandIn current;
    private static ServiceController<DownloadService> downloadService;

    /**
     * Starts the stand-in on a copy of its sample card (stopping the previous test's) and points the app's addresses
     * at it.
     */
    public static RecorderStandIn startRecorder() throws IOException {
        return startRecorder(RecorderStandIn.copySample(Files.createTempDirectory("recorder").toFile()));
    }

    /** As startRecorder(), on the given card. */
    public static RecorderStandIn startRecorder(File card) throws IOException {
        if (current != null) {
            current.stop();
        }
        RecorderStandIn recorder = new RecorderStandIn(card);
        recorder.start();
        current = recorder;
        Settings.getPref(app()).edit()
                .putString("R1000_CURRENT_DVR_IP", recorder.baseUrl())
                .putString("R1000_FTP_HOST", "127.0.0.1:" + recorder.ftpPort())
                .putString("R1000_FIRMWARE_SERVER", recorder.baseUrl() + "/")
                .commit();
        return recorder;
    }

    /**
     * Starts MainActivity as Android would: permissions granted, the phone's storage mounted, the Wi-Fi state set, the
     * manifest's content providers created (Robolectric leaves Picasso's out), then time to settle. Robolectric keeps
     * static fields from test to test, where Android starts a new process: they are reset.
     */
    public static MainActivity startApp(boolean joined) {
        RestFactory.restRestService = null;
        MainApplication.heartBeatServiceActive = false;
        MainApplication.isSetting = false;
        MainApplication.isStream = false;
        CanvasUtils.downloadCache = null;
        MediaCodecUtil.clearDecoderInfoCache();
        downloadService = null;
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        shadowOf(app()).grantPermissions(PermissionUtils.getRequiredPermissions());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        wifi(joined);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.draravex.dvr.r1000.com.squareup.picasso");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3000);
        return activity;
    }

    /**
     * The host's part for DownloadService: Android runs each start the app asked for in the service (created once,
     * again after it stopped itself); other services' starts are passed over. Always true, so it can run inside a
     * wait's condition.
     */
    public static boolean runDownloadService() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() == null
                    || !intent.getComponent().getClassName().equals(DownloadService.class.getName())) {
                continue;
            }
            if (downloadService == null || shadowOf(downloadService.get()).isStoppedBySelf()) {
                downloadService = Robolectric.buildService(DownloadService.class, intent).create();
            }
            downloadService.withIntent(intent).startCommand(0, 1);
        }
        return true;
    }

    /**
     * The recorder's network in the scan results; when joined, the phone is on it (DHCP gateway 0, so the stored
     * address stays).
     */
    public static void wifi(boolean joined) {
        WifiManager wifiManager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        shadowOf(wifiManager).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(SSID, "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40, 2412)));
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (joined) {
            shadowOf(info).setSSID(SSID);
            shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        }
        shadowOf(wifiManager).setConnectionInfo(info);
        shadowOf(wifiManager).setDhcpInfo(new DhcpInfo());
    }

    /**
     * Lets main-thread time pass in steps, drawing a frame of each window every step (Robolectric draws none, and
     * animations such as the drawer's advance as they draw), while background work (HTTP, downloads) runs, until
     * the condition holds.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (View root : roots()) {
                root.draw(new Canvas());
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    public static void settle(long millis) {
        waitFor(() -> false, millis);
    }

    /** The windows on screen, oldest first: the activity, then dialogs and popup menus over it. */
    public static List<View> roots() {
        return WindowInspector.getGlobalWindowViews();
    }

    /** Every shown text, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, texts);
        }
        return texts;
    }

    public static String screen(Activity activity) {
        return String.join("\n", texts(activity));
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The last shown view whose text contains the given text (dialogs come last, so they win). */
    public static View find(Activity activity, String text) {
        View found = null;
        for (View root : roots()) {
            View inRoot = find(root, text);
            if (inRoot != null) {
                found = inRoot;
            }
        }
        return found;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the view showing the text: its nearest clickable parent, or its row in a list (a popup menu's items).
     * Returns false when nothing shows it.
     */
    public static boolean tap(Activity activity, String text) {
        View view = find(activity, text);
        while (view != null && !view.isClickable()) {
            if (view.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) view.getParent();
                int position = list.getPositionForView(view);
                return list.performItemClick(view, position, list.getItemIdAtPosition(position));
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    /** Opens the drawer with the screen's menu button and taps the item once the main screen has enabled it. */
    public static void drawerItem(Activity activity, int id, String item) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertTrue(item, waitFor(() -> drawer.getMenu().findItem(id).isEnabled(), 5000));
        activity.findViewById(R.id.menu).performClick();
        settle(500);
        assertTrue(item, tap(activity, item));
        settle(1000);
    }

    /** The list row showing the text: the RecyclerView's child that holds it, or null. */
    public static View row(Activity activity, String text) {
        View view = find(activity, text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** Taps the "more" button of the row showing the text; its menu shows after a 150 ms delay. */
    public static boolean rowMenu(Activity activity, String text) {
        View row = row(activity, text);
        boolean tapped = row != null && row.findViewById(R.id.video_more).performClick();
        settle(500);
        return tapped;
    }

    public static ConnectivityManager connectivity() {
        return (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The app's request for the recorder's network (WifiNetworkSpecifier), as Android holds it, or null. */
    public static WifiStateViewModel.AndroidQDVRConnector qConnector() {
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity()).getNetworkCallbacks()) {
            if (callback instanceof WifiStateViewModel.AndroidQDVRConnector) {
                return (WifiStateViewModel.AndroidQDVRConnector) callback;
            }
        }
        return null;
    }

    /** Android joins the requested network: connection info, the request's onAvailable, the state broadcast. */
    public static void joinRequestedNetwork() {
        WifiStateViewModel.AndroidQDVRConnector connector = qConnector();
        assertNotNull(connector);
        wifi(true);
        Network network = ShadowNetwork.newInstance(100);
        shadowOf(connectivity()).setLinkProperties(network, new LinkProperties());
        connector.onAvailable(network);
        wifiState(NetworkInfo.State.CONNECTED);
    }

    /** An unrestricted network of the given transport with internet access comes up (network 200). */
    public static void internetAppears(int transport) {
        Network network = ShadowNetwork.newInstance(200);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        for (int capability : new int[]{NetworkCapabilities.NET_CAPABILITY_INTERNET,
                NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
                NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED}) {
            shadowOf(capabilities).addCapability(capability);
        }
        shadowOf(connectivity()).setNetworkCapabilities(network, capabilities);
    }

    /** Android's broadcast of the Wi-Fi connection's new state. */
    public static void wifiState(NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }
}
