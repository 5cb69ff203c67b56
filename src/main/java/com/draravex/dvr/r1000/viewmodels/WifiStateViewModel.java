/*
 * Tracks the phone's Wi‑Fi link to a DVR access point and exposes it to the UI through LiveData
 * and one-shot events. Wi‑Fi broadcasts, a 30-second scan timer and ConnectivityManager callbacks
 * all write to one shared ConnectionState, whose flags and tags decide which event is posted.
 * connectToDvr starts an attempt. Below Android Q it edits saved WifiConfigurations and waits for
 * the network-state broadcast; on Q and later it files a WifiNetworkSpecifier request through
 * AndroidQDVRConnector. Once connected, the gateway address is stored as the DVR URL and the
 * process is bound to that network, and onCleared releases the receivers, timer and request.
 */
package com.draravex.dvr.r1000.viewmodels;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.draravex.dvr.r1000.model.DvrWifiNetwork;
import com.draravex.dvr.r1000.utils.Settings;
import com.draravex.dvr.r1000.utils.SingleLiveEvent;
import com.draravex.dvr.r1000.utils.WifiHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Obtained per activity through of(); the constructor registers receivers and starts scanning at
 * once, so state is live as soon as the instance exists.
 */
public class WifiStateViewModel extends AndroidViewModel {

    /**
     * Current connection state to DVR wifi
     */
    public class ConnectionState {
        /**
         * Becomes true only after confirmation, either after the 1000 ms settle delay in the
         * broadcast receiver or in ConnectRunnable; the constructor overwrites the initial value.
         */
        public boolean isConnected = false;
        /**
         * Set when connectToDvr starts an attempt with a non-null network; onWrongPassword does
         * nothing unless it is still true, so a failure signal is consumed at most once per
         * attempt.
         */
        public boolean tryConnect = false;

        /**
         * Current network to which we try to connect
         */
        public DvrWifiNetwork targetNetwork = null;

        /**
         * Unquoted name of the current network, set to an empty string on loss.
         */
        public String SSID = null;
        /**
         * setValue calls on this stream need the main thread, while postValue calls come from
         * other threads such as the timer or network callbacks.
         */
        public SingleLiveEvent<WifiConnectionState> onStateChangedEvent = new SingleLiveEvent<>();
        /**
         * Carries the network whose password was reset to undefinedPassword, so the UI can ask for
         * it again.
         */
        public SingleLiveEvent<DvrWifiNetwork> onWrongPassword = new SingleLiveEvent<>();
        public SingleLiveEvent<DvrWifiNetwork> onConnectToDVR = new SingleLiveEvent<>();
        /**
         * First IPv4 address of this phone on the DVR network, filled by
         * AndroidQDVRConnector.onAvailable; null when none is found.
         */
        public InetAddress ourIPAddress;

        /**
         * Set when the link drops during the 1000 ms postponement, so the pending runnable reports
         * failure instead of success.
         */
        public boolean wasDisconnected = false;
        /**
         * True between a CONNECTED broadcast for a marked SSID and its delayed confirmation; it
         * blocks a second confirmation from being scheduled for the same link.
         */
        public boolean isConnectionPostponed = false;

        /**
         * Incremented once per new attempt in connectToDvr and compared with failedToConnectTag;
         * if two paths call _postFailedToConnect(3) in a row, only the first sets
         * failedToConnectTag to 3 and schedules the event.
         */
        public long connectTag = 0;
        public long failedToConnectTag = 0;

        /**
         * Resets the attempt fields on any loss; Disconnected is posted only if the state was
         * connected and the caller asks for it, so disconnect(false) clears without an event.
         */
        public final void _onLostConnection(boolean postDisconnectedStatus) {
            SSID = "";
            tryConnect = false;
            targetNetwork = null;
            if(isConnectionPostponed)
                wasDisconnected = true;
            if (isConnected) {
                isConnected = false;
                if(postDisconnectedStatus)
                    onStateChangedEvent.postValue(WifiConnectionState.Disconnected);

            }
        }
        /**
         * Repeat calls for the tag last reported are dropped; otherwise FailedToConnect is posted
         * 2000 ms later through a Handler on the calling thread.
         */
        public final void _postFailedToConnect(long tag){
            if(failedToConnectTag == tag)
                return;
            failedToConnectTag = tag;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    onStateChangedEvent.postValue(WifiConnectionState.FailedToConnect);
                }
            }, 2000);

        }
        /**
         * Reached from a rejected handshake in the supplicant receiver, a failed addNetwork, or a
         * passphrase the specifier builder refuses. It acts only during an active attempt with a
         * target, clears the stored password to undefinedPassword, emits the network and ends the
         * attempt.
         */
        public void onWrongPassword() {

            if (!tryConnect) return;

            tryConnect = false;

            DvrWifiNetwork network = targetNetwork;

            if (network == null) return;

            network.password = DvrWifiNetwork.undefinedPassword;
            onWrongPassword.postValue(network);

            targetNetwork = null;

        }

    }

    /**
     * The receivers and network callbacks reach this same object through WifiStateViewModel.this.
     */
    public ConnectionState connectionState = new ConnectionState();

    public WifiManager wifiManager;
    public ConnectivityManager connectionManager;
    public Application application;
    public Timer timer;
    /**
     * Holds only SSIDs with the marker, rebuilt from each scan; it is posted as an empty list
     * while Wi‑Fi is off.
     */
    public MutableLiveData<List<DvrWifiNetwork>> dvrNetworksList = new MutableLiveData<>();
    /**
     * Posts true when setMobileDataNetwork finds an unrestricted network and false when it is
     * lost, but only on the API levels checked there.
     */
    public SingleLiveEvent<Boolean> onConnectToInternet = new SingleLiveEvent<>();

    public final WifiHelper wifiHelper;

    /**
     * Last network reported available by setMobileDataNetwork or setNetworkDefault, cleared on
     * loss.
     */
    public Network notRestrictedNetwork = null;

    /**
     * Reads the current SSID before registering receivers, so a phone already on a marked network
     * starts as connected without any event. The timer runs its first scan immediately on its own
     * thread, then every 30 s.
     */
    public WifiStateViewModel(Application application) {
        super(application);

        this.application = application;
        this.wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        this.connectionManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.wifiHelper = new WifiHelper(wifiManager);

        connectionState.SSID = getConnectedSSID();
        // The initial state counts any SSID containing "DRARAVEX" as a DVR connection.
        connectionState.isConnected = connectionState.SSID.contains("DRARAVEX");
        connectionState.tryConnect = false;
        connectionState.targetNetwork = null;

        // Supplicant changes feed wrong-password detection, network-state changes drive connect
        // and disconnect, and Wi‑Fi state changes trigger a loss on disable.
        IntentFilter filter = new IntentFilter(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        this.application.registerReceiver(wifiStateChangedReceiver, filter);

        IntentFilter scanFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        this.application.registerReceiver(wifiScanResultReceiver, scanFilter);

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                scanDvrNetworks();
            }
        }, 0, 30000);

    }

    /**
     * Scoped to the activity, so fragments of one activity share one instance and one set of
     * receivers.
     */
    public static WifiStateViewModel of(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(WifiStateViewModel.class);
    }

    /**
     * Connect to DVR access point
     * @param targetNetwork - target network
     * @param __maybeReloadExistingNetworkConfig - adds a new network configuration instead of reusing an existing one (useful for case when wrong password)
     */
    public void connectToDvr(final DvrWifiNetwork targetNetwork, final boolean __maybeReloadExistingNetworkConfig) {
        // While Wi‑Fi is off the attempt is dropped silently and no TryConnect is posted.
        if(!wifiManager.isWifiEnabled()){
            return;
        }

        ConnectionState connectionState = this.connectionState;

        // setValue must run on the main thread, so connectToDvr has to be called from it.
        connectionState.onStateChangedEvent.setValue(WifiConnectionState.TryConnect);

        // A repeat call during an active attempt keeps the first target and tag; only a new
        // attempt bumps connectTag.
        if (targetNetwork != null && !connectionState.tryConnect) {

            connectionState.connectTag++;
            connectionState.tryConnect = true;
            connectionState.targetNetwork = targetNetwork;

        }

        // Below Q the saved configurations are changed directly, and the outcome arrives later
        // through wifiStateChangedReceiver, not here.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Used as a success flag that turns false only when addNetwork returns -1.
            boolean isConnected = true;
            Log.i("WifiHelper", "connectToDvr: ssid = " + targetNetwork.ssid + ", removeOldConfig = " + __maybeReloadExistingNetworkConfig);

            WifiConfiguration configuration = new WifiConfiguration();
            // WifiConfiguration expects the SSID and passphrase wrapped in double quotes.
            configuration.SSID = "\"" + targetNetwork.ssid + "\"";
            configuration.status = WifiConfiguration.Status.ENABLED;

            // 0 - open, 1 - PSK, 2 - EAP
            int securityType;
            // Chosen from the scan capabilities text, so "[WPA2-PSK-CCMP][ESS]" gives 1; types 0
            // and 2 both get KeyMgmt.NONE below.
            if (targetNetwork.capabilities.contains("PSK")) {
                securityType = 1;
            } else if (targetNetwork.capabilities.contains("EAP")) {
                securityType = 2;
            } else {
                securityType = 0;
            }
            Log.i("WifiHelper", "connectToDvr: securityType = " + securityType);

            if (securityType == 1) {
                configuration.preSharedKey = "\"" + targetNetwork.password + "\"";
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            } else {
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }

            WifiConfiguration existingConfiguration = null;
            // With the reload flag set, the search is skipped so a fresh configuration is added.
            // Stored SSIDs are quoted, as configuration.SSID is.
            if (!__maybeReloadExistingNetworkConfig) {
                for (WifiConfiguration config : wifiHelper.wifiManager.getConfiguredNetworks()) {
                    if (config.SSID.equals(configuration.SSID)) {
                        existingConfiguration = config;
                        break;
                    }
                }
            }

            // A saved entry is overwritten through updateNetwork under its networkId, then
            // enableNetwork with disableOthers true and reconnect switch to it.
            if (existingConfiguration != null) {
                Log.i("WifiHelper", "connectToDvr: disconnect");
                wifiHelper.wifiManager.disconnect();
                configuration.networkId = existingConfiguration.networkId;
                wifiHelper.wifiManager.updateNetwork(configuration);
                Log.i("WifiHelper", "connectToDvr: enableNetwork: " + existingConfiguration.networkId);
                Log.i("WifiHelper", "connectToDvr: enableNetwork: " + wifiHelper.wifiManager.enableNetwork(existingConfiguration.networkId, true));
                Log.i("WifiHelper", "connectToDvr: reconnect");
                wifiHelper.wifiManager.reconnect();
            } else {
                // addNetwork returns -1 when the system refuses the configuration, and that case
                // is reported as a wrong password.
                int netId = wifiHelper.wifiManager.addNetwork(configuration);
                Log.i("WifiHelper", "connectToDvr: netId = " + netId);
                if (netId != -1) {
                    Log.i("WifiHelper", "connectToDvr: disconnect2");
                    wifiHelper.wifiManager.disconnect();
                    Log.i("WifiHelper", "connectToDvr: enableNetwork2: " + netId);
                    wifiHelper.wifiManager.enableNetwork(netId, true);
                    Log.i("WifiHelper", "connectToDvr: reconnect2");
                    wifiHelper.wifiManager.reconnect();
                } else {
                    isConnected = false;
                }
            }

            if(!isConnected){
                this.connectionState.onWrongPassword();
            }
        }else if(getConnectedSSID().equals(targetNetwork.ssid)){
            Handler handler = new Handler();

            // Runs 1000 ms later on the calling thread's Looper and does nothing if the broadcast
            // path has already set isConnected.
            class ConnectRunnable implements Runnable{
                DvrWifiNetwork network;
                @Override
                public void run() {
                    ConnectionState connectionState = WifiStateViewModel.this.connectionState;
                    DvrWifiNetwork targetNetwork = network;
                    if (!connectionState.isConnected) {

                        connectionState.tryConnect = false;
                        connectionState.targetNetwork = null;
                        connectionState.SSID = targetNetwork.ssid;
                        connectionState.isConnected = true;

                        DhcpInfo info = wifiManager.getDhcpInfo();
                        if (info != null && info.gateway != 0) {
                            int gateway = info.gateway;
                            Settings.dvrIP = "http://" + (gateway & 0xff) + "." + (gateway >>> 8 & 0xff) + "." + (gateway >>> 16 & 0xff) + "." + (gateway >>> 24 & 0xff);
                            Settings.getPref(application).edit().putString("R1000_CURRENT_DVR_IP", Settings.dvrIP).apply();
                        }

                        // Registers for a Wi‑Fi network without internet so the process can be
                        // bound to it once it is reported available.
                        setNetworkDefault();
                        // As the broadcast path does: the password connectToNetwork replaced with "-1"
                        // before this direct connect is stored again (SavePasswordObserver).
                        connectionState.onConnectToDVR.postValue(targetNetwork);
                        connectionState.onStateChangedEvent.setValue(WifiConnectionState.Connected);

                    }
                }
            }

            ConnectRunnable connectRunnable = new ConnectRunnable();
            connectRunnable.network = targetNetwork;
            handler.postDelayed(connectRunnable, 1000);

        }
        else{
            // Otherwise the attempt goes through a WifiNetworkSpecifier request, whose callbacks
            // report success or failure.
            this.androidQDVRConnector.connectToDvr(targetNetwork);
        }
    }

    /**
     * On Q and later the request is released before the state is cleared; postDisconnectedStatus
     * decides whether Disconnected is emitted.
     */
    public void disconnect(boolean postDisconnectedStatus) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.androidQDVRConnector._unregister();
        }
        this.connectionState._onLostConnection(postDisconnectedStatus);
    }

    /**
     * Empty while Wi‑Fi is off; otherwise the SSID from WifiInfo with its surrounding quotes
     * removed.
     */
    public final String getConnectedSSID() {
        if(wifiManager.isWifiEnabled())
            return cropNetworkName(wifiManager.getConnectionInfo().getSSID());
        return "";
    }

    /**
     * The timer calls this off the main thread, hence postValue. When startScan returns true the
     * list arrives later via wifiScanResultReceiver; when it returns false the cached results are
     * posted at once, so the list still refreshes.
     */
    public final void scanDvrNetworks(){
        if(!wifiManager.isWifiEnabled()) {
            dvrNetworksList.postValue(new ArrayList<>());
            return;
        }

        boolean scanStarted = wifiManager.startScan();

        if (!scanStarted) {
            List<ScanResult> results = wifiManager.getScanResults();
            this.dvrNetworksList.postValue(extractDvrNetwork(results));
        }
    }

    /**
     * @param fullString contains for example "\"SOME_NETWORK\""
     * @return SOME_NETWORK
     */
    public final String cropNetworkName(String fullString) {
        // Null or empty input returns an empty string.
        if (TextUtils.isEmpty(fullString))
            return "";
        // Drops the first and last character, as in "\"DRARAVEX_1\"" to DRARAVEX_1.
        return fullString.substring(1, fullString.length() - 1);
    }

    /**
     * Keeps scan order and duplicates, so one SSID seen from two BSSIDs yields two entries.
     */
    public final List<DvrWifiNetwork> extractDvrNetwork(List<ScanResult> scanResults) {
        List<DvrWifiNetwork> res = new ArrayList<>();
        for (ScanResult result : scanResults) {
            // Only access points whose SSID contains "DRARAVEX" are listed.
            if (result.SSID.contains("DRARAVEX")) {
                res.add(new DvrWifiNetwork(result.SSID, result.BSSID, result.capabilities));
            }
        }
        return res;
    }

    /**
     * Replaces the whole list on every scan-results broadcast.
     */
    public final BroadcastReceiver wifiScanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WifiStateViewModel.this.dvrNetworksList.postValue(extractDvrNetwork(WifiStateViewModel.this.wifiManager.getScanResults()));
        }
    };

    public final BroadcastReceiver wifiStateChangedReceiver = new BroadcastReceiver() {

        // Remembers that a four-way handshake began since the last COMPLETED; a DISCONNECTED after
        // it is taken as a rejected password.
        private boolean associated = false;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (android.net.wifi.WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                SupplicantState state = WifiStateViewModel.this.wifiManager.getConnectionInfo().getSupplicantState();

                if (state.equals(SupplicantState.FOUR_WAY_HANDSHAKE)) {
                    associated = true;
                }

                if (state.equals(SupplicantState.COMPLETED)) {
                    associated = false;
                }

                // FOUR_WAY_HANDSHAKE then DISCONNECTED calls onWrongPassword, while
                // FOUR_WAY_HANDSHAKE then COMPLETED clears the flag so later drops count as
                // ordinary ones.
                if (state.equals(SupplicantState.DISCONNECTED) && associated) {
                    associated = false;
                    WifiStateViewModel.this.connectionState.onWrongPassword();
                }

            }

            if (android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {

                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {

                    WifiInfo wifiInfo = WifiStateViewModel.this.wifiManager.getConnectionInfo();

                    // The SSID is still quoted here, which contains ignores.
                    if (wifiInfo.getSSID().contains("DRARAVEX") ) {
                        ConnectionState connectionState = WifiStateViewModel.this.connectionState;

                        // Only the first CONNECTED broadcast per link schedules a confirmation;
                        // repeats while postponed or connected are ignored.
                        if (!connectionState.isConnected && !connectionState.isConnectionPostponed) {

                            // Captured before clearing because the runnable posts onConnectToDVR
                            // with it; it is null when the link came up without connectToDvr.
                            final DvrWifiNetwork targetNetwork = connectionState.targetNetwork;
                            connectionState.tryConnect = false;
                            connectionState.targetNetwork = null;
                            connectionState.isConnectionPostponed = true;
                            connectionState.wasDisconnected = false;

                            Handler handler = new Handler();
                            String ssid = wifiInfo.getSSID();
                            // Captured now so a later failure is matched against this attempt's
                            // tag.
                            long connectTag = connectionState.connectTag;
                            // The 1000 ms wait lets a quick drop mark wasDisconnected before
                            // success is reported.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    connectionState.isConnectionPostponed = false;
                                    if (!connectionState.isConnected) {
                                        // disconnected while the connection was postponed
                                        if (connectionState.wasDisconnected) {
                                            connectionState._postFailedToConnect(connectTag);
                                        } else {
                                            connectionState.SSID = cropNetworkName(ssid);
                                            connectionState.isConnected = true;

                                            DhcpInfo info = WifiStateViewModel.this.wifiManager.getDhcpInfo();
                                            if (info != null && info.gateway != 0) {
                                                int gateway = info.gateway;
                                                Settings.dvrIP = "http://" + (gateway & 0xff) + "." + (gateway >>> 8 & 0xff) + "." + (gateway >>> 16 & 0xff) + "." + (gateway >>> 24 & 0xff);
                                                Settings.getPref(WifiStateViewModel.this.application).edit().putString("R1000_CURRENT_DVR_IP", Settings.dvrIP).apply();
                                            }

                                            setNetworkDefault();
                                            // Without a target only the Connected state is
                                            // emitted.
                                            if (targetNetwork != null)
                                                connectionState.onConnectToDVR.postValue(targetNetwork);
                                            connectionState.onStateChangedEvent.setValue(WifiConnectionState.Connected);
                                        }

                                    }
                                }
                            }, 1000);

                        }
                    }else {
                        // Connected to a network without the marker: a pending confirmation turns
                        // into a failure, and a confirmed DVR link becomes Disconnected.
                        ConnectionState connectionState = WifiStateViewModel.this.connectionState;
                        if (connectionState.isConnectionPostponed) {
                            connectionState.wasDisconnected = true;
                        }
                        if (connectionState.isConnected) {
                            connectionState.isConnected = false;
                            connectionState.tryConnect = false;
                            connectionState.targetNetwork = null;
                            connectionState.onStateChangedEvent.setValue(WifiConnectionState.Disconnected);
                        }
                    }

                }
                else if(networkInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED ) {
                    ConnectionState connectionState = WifiStateViewModel.this.connectionState;
                    // Below Q this branch ignores DISCONNECTED; there, joining another network or
                    // Wi‑Fi turning off handles the loss.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                            && (connectionState.isConnected || connectionState.isConnectionPostponed)) {
                        connectionState._onLostConnection(true);
                    }
                }
            }
            else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

                // Only WIFI_STATE_DISABLED is acted on; after enabling, the next scan and
                // CONNECTED broadcast restore the state.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        WifiStateViewModel.this.connectionState._onLostConnection(true);
                        break;
                }

            }
        }
    };

    @Override
    public void onCleared() {
        // The receivers were registered on the Application, and the recorder's network request with
        // the system, so they would outlive the ViewModel if not removed here.
        androidQDVRConnector._unregister();
        timer.cancel();
        timer = null;

        this.application.unregisterReceiver(wifiStateChangedReceiver);
        this.application.unregisterReceiver(wifiScanResultReceiver);
    }

    /**
     * Requests callbacks for an unrestricted cellular or Wi‑Fi network and binds the process to it
     * when one appears.
     */
    public void setMobileDataNetwork() {
        NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
        networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
        networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

        ConnectivityManager.NetworkCallback myNetworkCallback = new ConnectivityManager.NetworkCallback() {
            public void onAvailable(Network network) {
                // On M and later onConnectToInternet is posted only on Q and later; below M it is
                // posted before the process default changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WifiStateViewModel.this.connectionManager.bindProcessToNetwork(network);
                    WifiStateViewModel.this.notRestrictedNetwork = network;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        WifiStateViewModel.this.onConnectToInternet.postValue(true);
                    }
                }
                else {
                    WifiStateViewModel.this.onConnectToInternet.postValue(true);
                    ConnectivityManager.setProcessDefaultNetwork(network);
                }
            }

            @Override
            public void onLost(Network network) {
                WifiStateViewModel.this.notRestrictedNetwork = null;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    WifiStateViewModel.this.onConnectToInternet.postValue(false);
                }
                // The callback removes itself on the first loss, so another call is needed to
                // watch again.
                WifiStateViewModel.this.connectionManager.unregisterNetworkCallback(this);
            }
        };

        connectionManager.registerNetworkCallback(networkRequestBuilder.build(), myNetworkCallback);
    }

    /**
     * The request drops the default internet requirement, so any Wi‑Fi network matches; the
     * process is bound only while the current SSID has the marker.
     */
    public void setNetworkDefault() {
        NetworkRequest.Builder builder = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        connectionManager.registerNetworkCallback(builder.build(), new ConnectivityManager.NetworkCallback() {
            public void onAvailable(Network network) {
                boolean dvr = WifiStateViewModel.this.wifiManager.getConnectionInfo().getSSID().contains("DRARAVEX");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Unbinds first; when the SSID lacks the marker the callback stays registered,
                    // so a later available network can still be bound.
                    WifiStateViewModel.this.connectionManager.bindProcessToNetwork(null);
                    if (dvr) {
                        WifiStateViewModel.this.connectionManager.bindProcessToNetwork(network);
                        WifiStateViewModel.this.connectionManager.unregisterNetworkCallback(this);
                    }

                    // Recorded on M and later even when the process was not bound to it.
                    WifiStateViewModel.this.notRestrictedNetwork = network;
                }
                else {
                    ConnectivityManager.setProcessDefaultNetwork(null);
                    if (dvr) {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                        WifiStateViewModel.this.connectionManager.unregisterNetworkCallback(this);
                    }
                }
            }

            @Override
            public void onLost(Network network) {
                // Any loss unbinds the process and ends this callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WifiStateViewModel.this.connectionManager.bindProcessToNetwork(null);
                }
                else {
                    ConnectivityManager.setProcessDefaultNetwork(null);
                }

                WifiStateViewModel.this.connectionManager.unregisterNetworkCallback(this);
                WifiStateViewModel.this.notRestrictedNetwork = null;
            }
        });
    }

    /**
     * One instance serves as both connector and its own NetworkCallback, so at most one specifier
     * request is outstanding, tracked by bIsRegistered.
     */
    public class AndroidQDVRConnector extends ConnectivityManager.NetworkCallback{

        /**
         * Repeat calls do nothing once the flag is cleared; unregistering this callback releases
         * the system request.
         */
        public final void _unregister()
        {
            if(bIsRegistered)
            {
                bIsRegistered = false;
                WifiStateViewModel.this.connectionManager.unregisterNetworkCallback(this);
            }
        }

        public boolean bIsRegistered = false;
        /**
         * Separates a request that never produced a network, which is reported as FailedToConnect,
         * from a loss after it came up.
         */
        public boolean bIsNetworkWasAvailable = false;

        void connectToDvr(final DvrWifiNetwork targetNetwork) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder();

                builder.setSsid(targetNetwork.ssid);

                try{
                    // A malformed passphrase makes the builder throw, and the attempt ends as a
                    // wrong password.
                    builder.setWpa2Passphrase(targetNetwork.password);

                }catch (IllegalArgumentException ex){
                    WifiStateViewModel.this.connectionState.onWrongPassword();
                    return;
                }

                WifiNetworkSpecifier wifiNetworkSpecifier = builder.build();
                NetworkRequest networkRequest =
                        new NetworkRequest.Builder()
                                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                .setNetworkSpecifier(wifiNetworkSpecifier)
                                .build();

                // A call while a request is outstanding does nothing, even for a different target.
                if(!bIsRegistered) {
                    bIsRegistered = true;
                    bIsNetworkWasAvailable = false;
                    WifiStateViewModel.this.connectionManager.requestNetwork(networkRequest, this);
                }
            }
        }

        @Override
        public void onAvailable(Network network) {

            // Set before the version check so onLost and onUnavailable know the network did come
            // up.
            bIsNetworkWasAvailable = true;

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                return;

            String ssid = WifiStateViewModel.this.wifiManager.getConnectionInfo().getSSID();
            // Unbinds first so a network without the marker leaves the process unbound.
            WifiStateViewModel.this.connectionManager.bindProcessToNetwork(null);
            if (ssid.contains("DRARAVEX")) {
                WifiStateViewModel.this.connectionManager.bindProcessToNetwork(network);

                LinkProperties linkProperties = WifiStateViewModel.this.connectionManager.getLinkProperties(network);
                List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
                connectionState.ourIPAddress = null;
                // The first IPv4 address wins; IPv6 addresses are skipped.
                for (LinkAddress linkAddress : linkAddresses) {
                    InetAddress addr = linkAddress.getAddress();
                    if (addr instanceof Inet4Address) {
                        connectionState.ourIPAddress = addr;
                        break;
                    }
                }
            }
        }

        @Override
        public void onLost(Network network) {
            // A lost network ends the request; failure is reported only if it never became
            // available and no other path confirmed the link.
            _unregister();

            if(!bIsNetworkWasAvailable) {
                ConnectionState connectionState = WifiStateViewModel.this.connectionState;
                if(!connectionState.isConnected) {
                    connectionState.tryConnect = false;
                    connectionState.targetNetwork = null;
                    connectionState._postFailedToConnect(connectionState.connectTag);
                }
            }
        }

        @Override
        public void onUnavailable() {
            _unregister();
            if(!bIsNetworkWasAvailable) {
                ConnectionState connectionState = WifiStateViewModel.this.connectionState;
                if(!connectionState.isConnected) {
                    connectionState.tryConnect = false;
                    connectionState.targetNetwork = null;
                    connectionState._postFailedToConnect(connectionState.connectTag);
                }
            }
        }
    }

    /**
     * Created with the ViewModel and reused for every attempt, so its flags carry over between
     * attempts.
     */
    public final AndroidQDVRConnector androidQDVRConnector = new AndroidQDVRConnector();

}
