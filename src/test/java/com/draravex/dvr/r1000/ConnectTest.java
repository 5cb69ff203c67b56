package com.draravex.dvr.r1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import com.draravex.dvr.r1000.model.DvrWifiNetwork;
import com.draravex.dvr.r1000.services.HeartBeatService;
import com.draravex.dvr.r1000.utils.Settings;
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel;

import java.util.Collections;
import java.util.List;

import recorder.RecorderStandIn;

/**
 * J2/J3: the recorder's network is found, a tap on it asks for the password and connects (the host answers the
 * app's network request as Android does), playback mode is entered and the lists load; disconnect returns to the
 * phone's storage. A wrong password asks again. J15: the heartbeat stops after three misses.
 */
@RunWith(Host.Runner.class)
public class ConnectTest {

    private RecorderStandIn recorder;

    @Test
    public void findsConnectsLoadsAndDisconnects() throws Exception {
        recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(false);
        assertTrue(Host.texts(activity).contains(Host.SSID));

        Host.tap(activity, Host.SSID);
        assertTrue(Host.waitFor(() -> passwordField() != null, 2000));
        assertTrue(Host.type("recorder-pass"));
        Host.tap(activity, "OK");
        Host.settle(300);
        // "-1" until the connection succeeds
        assertEquals("-1", Settings.getPref(activity).getString(Host.SSID, null));

        // Android joins the network the app asked for
        Host.joinRequestedNetwork();
        assertTrue(Host.waitFor(() -> recorder.requests().contains("dir Photo from=0 count=30")
                && !Host.texts(activity).contains("Loading the file list…"), 15000));
        // the first connection: the recorder's id first (no stored firmware update for it), then playback mode
        List<String> requests = recorder.requests();
        assertTrue(requests.toString(), requests.indexOf("get Camera.Menu.DeviceID") == 0
                && requests.contains("set Playback enter"));
        assertTrue(Host.screen(activity), Host.screen(activity).contains("14:30"));
        assertEquals("recorder-pass", Settings.getPref(activity).getString(Host.SSID, null));
        assertNotNull(Host.service(HeartBeatService.class));

        // the next scan lists the recorder in the drawer
        Host.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        Spinner spinner = activity.findViewById(R.id.drawer_spinner);
        assertTrue(Host.waitFor(() -> Host.SSID.equals(spinner.getSelectedItem()), 2000));

        activity.findViewById(R.id.menu).performClick();
        Host.settle(500);
        assertTrue(Host.tap(activity, "Disconnect"));
        Host.wifi(false);
        Host.settle(1000);
        List<String> texts = Host.texts(activity);
        assertTrue(texts.toString(), texts.contains("Connect to a recorder") && texts.contains("Not connected")
                && texts.contains("No files") && !texts.contains("14:30"));
        assertFalse(navigationItemEnabled(activity, R.id.settings_menu_item)
                || navigationItemEnabled(activity, R.id.firmware_update_menu_item)
                || navigationItemEnabled(activity, R.id.stream_menu_item));
    }

    @Test
    public void aWrongPasswordAsksAgain() throws Exception {
        recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(false);

        // not ASCII: refused before any request is made
        Host.tap(activity, Host.SSID);
        assertTrue(Host.waitFor(() -> passwordField() != null, 2000));
        assertTrue(Host.type("пароль123"));
        Host.tap(activity, "OK");
        Host.settle(500);
        assertNotNull(passwordField());
        assertEquals("", passwordField().getText().toString());
        assertNull(Host.qConnector());

        // a password Android tries and fails with: the app offers the phone's Wi-Fi settings
        assertTrue(Host.type("wrong-pass"));
        Host.tap(activity, "OK");
        Host.settle(300);
        Host.qConnector().onUnavailable();
        assertTrue(Host.waitFor(() -> Host.find(activity, "Open settings") != null, 4000));
        assertEquals("-1", Settings.getPref(activity).getString(Host.SSID, null));
        assertTrue(recorder.requests().isEmpty());
    }

    @Test
    public void theHeartbeatStopsAfterThreeMisses() throws Exception {
        recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        // Android runs the service the app starts with playback mode; its first beat goes out at once
        assertTrue(Host.waitFor(() -> recorder.requests().contains("set Playback heartbeat"), 10000));
        HeartBeatService service = Host.service(HeartBeatService.class);
        assertNotNull(service);

        // the beats at 9, 18 and 27 s go unanswered
        recorder.setAnswering(false);
        assertTrue(Host.waitFor(() -> shadowOf(service).isStoppedBySelf(), 40000));
        assertFalse(MainApplication.heartBeatServiceActive);
        assertTrue(Host.waitFor(() -> service.heartBeatTimer == null, 1000));
    }

    @Test
    public void belowAndroid10TheSavedNetworkOfAnotherRecorderIsNotJoined() throws Exception {
        recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(false);
        // another recorder saved, whose name starts with this one's
        WifiManager wifi = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration other = new WifiConfiguration();
        other.SSID = "\"" + Host.SSID + "2\"";
        int otherId = wifi.addNetwork(other);

        DvrWifiNetwork network = new DvrWifiNetwork(Host.SSID, "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]");
        network.password = "recorder-pass";
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            WifiStateViewModel.of(activity).connectToDvr(network, false);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        int enabled = shadowOf(wifi).getLastEnabledNetwork().first;
        assertNotEquals(otherId, enabled);
        assertTrue(wifi.getConfiguredNetworks().stream().anyMatch(c -> c.networkId == enabled
                && c.SSID.equals("\"" + Host.SSID + "\"")));
    }

    @Test
    public void aSecondStartAddsNoSecondHeartbeat() throws Exception {
        recorder = Host.startRecorder();
        Host.startApp(true);
        assertTrue(Host.waitFor(() -> recorder.requests().contains("set Playback heartbeat"), 10000));

        // the service started again while it runs: the next beat is still 9 s away
        Host.app().startService(new Intent(Host.app(), HeartBeatService.class));
        Host.settle(2000);
        assertEquals(1, Collections.frequency(recorder.requests(), "set Playback heartbeat"));
    }

    // ---- the host's part ----

    private static EditText passwordField() {
        EditText found = null;
        for (View root : Host.roots()) {
            View field = root.findViewById(R.id.password_field);
            if (field != null && field.isShown()) {
                found = (EditText) field;
            }
        }
        return found;
    }

    private static boolean navigationItemEnabled(Activity activity, int id) {
        com.google.android.material.navigation.NavigationView view = activity.findViewById(R.id.nav_view);
        return view.getMenu().findItem(id).isEnabled();
    }
}
