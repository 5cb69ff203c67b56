package com.draravex.dvr.r1000;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inspector.WindowInspector;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.internal.bytecode.Sandbox;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.CanvasUtils;

import com.draravex.dvr.r1000.rest.RestFactory;
import com.draravex.dvr.r1000.utils.PermissionUtils;
import com.draravex.dvr.r1000.utils.Settings;
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.PicassoProvider;
import com.tonyodev.fetch2.Fetch;

import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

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
            if (!System.getProperties().containsKey(Crashes.class.getName())) {
                Crashes crashes = new Crashes();
                System.getProperties().put(Crashes.class.getName(), crashes);
                Thread.setDefaultUncaughtExceptionHandler(crashes);
            }
            System.setProperty("java.vm.name", "Dalvik");
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /**
         * Each test is a new app process: the Fetch stand-in's default instance, which holds the earlier process's
         * listeners, starts anew before the application is created.
         */
        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
                throws Throwable {
            ReflectionHelpers.setStaticField(sandbox.bootstrappedClass(Fetch.class), "defaultInstance", null);
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }

        /** Android ends the test's app process, and its timers' threads with it: the sandbox's Host stops them. */
        @Override
        protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
            try {
                bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(Host.class.getName())
                        .getMethod("endApp").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.afterTest(method, bootstrappedMethod);
        }
    }

    /**
     * An uncaught exception ends the app's process on Android: it is kept (the first one, with its thread's name) and
     * Host.waitFor fails with it. The app's own handler passes crashes on to it. It is kept in the system properties
     * under its name, and read through a JDK interface, so the sandbox's Host finds what the runner installed.
     */
    static final class Crashes implements Thread.UncaughtExceptionHandler, Supplier<Throwable> {
        private final AtomicReference<Throwable> first = new AtomicReference<>();

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            e.printStackTrace();
            first.compareAndSet(null, new AssertionError("uncaught on thread " + thread.getName() + ": " + e, e));
        }

        /** The kept exception, now forgotten, or null. */
        @Override
        public Throwable get() {
            return first.getAndSet(null);
        }
    }

    @SuppressWarnings("unchecked")
    private static void failOnCrash() {
        Throwable crash = ((Supplier<Throwable>) System.getProperties().get(Crashes.class.getName())).get();
        if (crash != null) {
            throw (AssertionError) crash;
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static RecorderStandIn current;
    private static ActivityController<MainActivity> running;
    /** The app's running services by class name, as Android keeps them for the process. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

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
        wifi(joined);
        return launch();
    }

    /** The person ends the app (Android ends its process) and starts it again, the phone's Wi-Fi as it is. */
    public static MainActivity restartApp() {
        running.pause().stop().destroy();
        return launch();
    }

    /** The Wi-Fi scan timer's thread would outlive the test and post a scan into a later test's start. */
    public static void endApp() {
        if (running != null && !running.get().isDestroyed() && WifiStateViewModel.of(running.get()).timer != null) {
            WifiStateViewModel.of(running.get()).timer.cancel();
        }
        running = null;
    }

    private static MainActivity launch() {
        RestFactory.restService = null;
        MainApplication.heartBeatServiceActive = false;
        MainApplication.isSetting = false;
        MainApplication.isStream = false;
        CanvasUtils.downloadCache = null;
        MediaCodecUtil.clearDecoderInfoCache();
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        failOnCrash();
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        shadowOf(app()).grantPermissions(PermissionUtils.getRequiredPermissions());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.draravex.dvr.r1000.com.squareup.picasso");
        running = Robolectric.buildActivity(MainActivity.class).setup();
        settle(3000);
        return running.get();
    }

    /**
     * The host's part for the app's services: Android runs each start the app asked for in its service (created when
     * not running), and destroys a service the app stopped or that stopped itself.
     */
    @SuppressWarnings("unchecked")
    private static void runServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
            ServiceController<? extends Service> stopped = services.remove(intent.getComponent().getClassName());
            if (stopped != null) {
                stopped.destroy();
            }
        }
        services.values().removeIf(service -> {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                return true;
            }
            return false;
        });
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** The running instance of the app's service, or null. */
    public static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> service = services.get(type.getName());
        return service == null ? null : type.cast(service.get());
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
     * animations such as the drawer's advance as they draw), running the service starts the app asked for, while
     * background work (HTTP, downloads, the services' timers) runs, until the condition holds. Fails with an
     * exception that no thread caught.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            announceNetworks();
            for (View root : roots()) {
                root.draw(new Canvas());
            }
            runServices();
            failOnCrash();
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

    /**
     * The last shown view whose text is the given text, or whose content description is; else the last whose text
     * contains it (dialogs come last, so they win).
     */
    public static View find(Activity activity, String text) {
        View whole = find(text, true);
        return whole != null ? whole : find(text, false);
    }

    private static View find(String text, boolean whole) {
        View found = null;
        for (View root : roots()) {
            View inRoot = find(root, text, whole);
            if (inRoot != null) {
                found = inRoot;
            }
        }
        return found;
    }

    private static View find(View view, String text, boolean whole) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (whole ? shown.trim().equals(text) : shown.contains(text)) {
                return view;
            }
        }
        if (whole && text.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, whole);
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

    /** The person goes back to the main screen: settings mode left, playback mode entered again, the lists reloaded. */
    public static void backToLists(Activity activity, RecorderStandIn recorder) {
        int before = recorder.requests().size();
        activity.onBackPressed();
        assertTrue(waitFor(() -> recorder.requests().subList(before, recorder.requests().size())
                .contains("dir Photo from=0 count=30"), 15000));
        List<String> after = recorder.requests().subList(before, recorder.requests().size());
        assertTrue(after.toString(), after.indexOf("set Setting exit") < after.indexOf("set Playback enter")
                && after.indexOf("set Playback enter") < after.indexOf("dir Normal from=0 count=30"));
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

    /** The network callbacks the app had registered at the host's last step. */
    private static Set<ConnectivityManager.NetworkCallback> knownCallbacks = new HashSet<>();

    /**
     * Android tells a network callback, as it is registered, of each network up that its request matches
     * (onAvailable, on the callback's handler); Robolectric only of networks that come up later. When the app has
     * registered a callback since the last step, the networks up are announced again: Robolectric tells each callback
     * of a matching network it has not been told of (onAvailable), and one already told only its capabilities again.
     */
    private static void announceNetworks() {
        Set<ConnectivityManager.NetworkCallback> callbacks =
                new HashSet<>(shadowOf(connectivity()).getNetworkCallbacks());
        boolean registered = !knownCallbacks.containsAll(callbacks);
        knownCallbacks = callbacks;
        if (registered) {
            Map<Network, NetworkCapabilities> up = ReflectionHelpers.getStaticField(ShadowConnectivityManager.class,
                    "networkCapabilitiesMap");
            for (Map.Entry<Network, NetworkCapabilities> network : new HashMap<>(up).entrySet()) {
                shadowOf(connectivity()).setNetworkCapabilities(network.getKey(), network.getValue());
            }
        }
    }

    /** Android's broadcast of the Wi-Fi connection's new state. */
    public static void wifiState(NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    /** The phone leaves the recorder's Wi-Fi: no connection, and Android's broadcast of it. */
    public static void leaveRecorderWifi() {
        wifi(false);
        wifiState(NetworkInfo.State.DISCONNECTED);
    }

    /** The person goes to another app (Android's settings) and comes back: the activity pauses and resumes. */
    public static void comeBack(Activity activity) {
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back to the app"));
    }

    /** The phone has booted: Android's broadcast. */
    public static void boot() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    }

    /** Time passes until each alarm the app set is due: Android fires them. Returns how many fired. */
    public static int fireAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> due = new ArrayList<>(alarms.getScheduledAlarms());
        for (ShadowAlarmManager.ScheduledAlarm alarm : due) {
            alarms.fireAlarm(alarm);
        }
        return due.size();
    }

    /** The last shown view of the type that is on screen (not a pager's page beside it), or null. */
    private static <T extends View> T onScreen(Class<T> type) {
        T found = null;
        for (View root : roots()) {
            T inRoot = onScreen(root, type);
            if (inRoot != null) {
                found = inRoot;
            }
        }
        return found;
    }

    private static <T extends View> T onScreen(View view, Class<T> type) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        T found = type.isInstance(view) ? type.cast(view) : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T inChild = onScreen(((ViewGroup) view).getChildAt(i), type);
                if (inChild != null) {
                    found = inChild;
                }
            }
        }
        return found;
    }

    /** The person types the text into the text field on screen (a dialog's wins). Returns false when none shows. */
    public static boolean type(String text) {
        EditText field = onScreen(EditText.class);
        if (field != null) {
            field.requestFocus();
            field.setText(text);
        }
        return field != null;
    }

    /** The person scrolls the list on screen to its end. Returns false when none shows. */
    public static boolean scrollToEnd() {
        RecyclerView list = onScreen(RecyclerView.class);
        if (list != null) {
            list.scrollBy(0, 100000);
        }
        return list != null;
    }

    /**
     * The person pulls the list on screen down with a finger and lets go (a list scrolled down scrolls back first,
     * and the list refreshes only when pulled far enough). Returns false when no list that refreshes shows.
     */
    public static boolean pullToRefresh() {
        SwipeRefreshLayout layout = onScreen(SwipeRefreshLayout.class);
        if (layout == null || !layout.isEnabled()) {
            return false;
        }
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 8f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 30, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 21 * 16, MotionEvent.ACTION_UP, x, y + 600, 0));
        // the spinner has come in: the layout tells its listener at its animation's end, which the host's frames
        // don't reach
        if (layout.isRefreshing()) {
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        }
        return true;
    }

    /** What the app asked Android to open since the last call: the action and what it says the target is. */
    public static List<String> startedActivities() {
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            StringBuilder line = new StringBuilder(describe(intent));
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (inner != null) {
                line.append(", of ").append(describe(inner));
            }
            started.add(line.toString());
        }
        return started;
    }

    private static String describe(Intent intent) {
        StringBuilder line = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getComponent() != null) {
            line.append(' ').append(intent.getComponent().getShortClassName());
        }
        if (intent.getData() != null) {
            line.append(' ').append(intent.getData());
        }
        if (intent.getType() != null) {
            line.append(" type ").append(intent.getType());
        }
        if (intent.hasExtra(Intent.EXTRA_STREAM)) {
            Object stream = intent.getExtras().get(Intent.EXTRA_STREAM);
            line.append(" streams ").append(stream);
        }
        return line.toString();
    }

    /**
     * The status the app gave System.exit while the step ran, or null: the exit is stopped there (the exception
     * that stops it ends the step) so the JVM goes on, where Android would end the app's process.
     */
    public static Integer exitStatus(Runnable step) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitStopped(status);
            }
        });
        try {
            step.run();
        } catch (RuntimeException | AssertionError e) {
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (cause instanceof ExitStopped) {
                    return ((ExitStopped) cause).status;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(before);
        }
        return null;
    }

    private static final class ExitStopped extends SecurityException {
        final int status;

        ExitStopped(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }
}
