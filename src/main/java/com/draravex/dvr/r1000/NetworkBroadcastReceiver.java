package com.draravex.dvr.r1000;

import androidx.lifecycle.MutableLiveData;

/**
 * App-wide state of the link to the DVR, for observers on the main thread. MainApplication
 * resets it when it disconnects from the DVR.
 */
public final class NetworkBroadcastReceiver {
    /**
     * Which connection-error dialog to show; 3 after a disconnect.
     */
    public static final MutableLiveData<Integer> errorDialogState = new MutableLiveData<>();
    public static final MutableLiveData<Boolean> isConnected = new MutableLiveData<>();
}
