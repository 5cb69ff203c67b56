/*
 * Outcomes of a Wi-Fi connection attempt, including a wrong-password result.
 */
package com.draravex.dvr.r1000.viewmodels;

public enum WifiConnectionState {
    TryConnect,
    Connected,
    Disconnected,
    WrongPassword,
    FailedToConnect,
    ConnectToInternetNetwork
}
