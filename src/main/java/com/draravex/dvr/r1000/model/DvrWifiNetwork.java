/*
 * Holds a Wi-Fi network's SSID, BSSID, capabilities string and a mutable password.
 */
package com.draravex.dvr.r1000.model;

import java.util.Objects;

public class DvrWifiNetwork {

  /**
   * Marker meaning no password has been set; password starts with it.
   */
  public static final String undefinedPassword = "-1";
  public final String ssid;
  private final String bssid;
  public final String capabilities;
  public String password = undefinedPassword;

  public DvrWifiNetwork(String ssid, String bssid, String capabilities) {
    this.ssid = ssid;
    this.bssid = bssid;
    this.capabilities = capabilities;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    DvrWifiNetwork network = (DvrWifiNetwork) o;
    // Equality and hashCode use only the SSID, so entries with different BSSIDs but the same name
    // count as one network.
    return Objects.equals(ssid, network.ssid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(ssid);
  }
}
