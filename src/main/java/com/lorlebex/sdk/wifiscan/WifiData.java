package com.lorlebex.sdk.wifiscan;

import java.io.Serializable;

/**
 * Serializable so it can travel as an intent extra.
 */
public class WifiData implements Serializable, Comparable {

    String ssid;
    String encryption;
    String ip;
    int speed;
    int signalStrength;
    boolean safe;
    boolean savedSecured;
    int frequency;
    String capabilities;
    String bssid;
    int level;

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * SafeWifiClient sets this to "***" for networks with a blank name.
     */
    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public String getEncryption() {
        return encryption;
    }

    public String getIP() {
        return ip;
    }

    public int getSpeed() {
        return speed;
    }

    public String getSSID() {
        return ssid;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    /**
     * Stores the flag returned by isSafe; true means the capabilities name an encryption or
     * authentication scheme.
     */
    public void setState(boolean safe) {
        this.safe = safe;
    }

    public boolean isSafe() {
        return safe;
    }

    /**
     * Orders by signalStrength, highest first: strength 4 sorts before strength 2, and equal
     * strengths compare as 0. Any object that is not a WifiData throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        WifiData wifiData = (WifiData) another;
        if (this.signalStrength > wifiData.getSignalStrength()) {
            return -1;
        } else if (this.signalStrength < wifiData.getSignalStrength()) {
            return 1;
        } else {
            return 0;
        }
    }

    public void setSavedSecured(boolean savedSecured) {
        this.savedSecured = savedSecured;
    }

    public boolean isSavedSecured() {
        return savedSecured;
    }

    public void setBSSID(String bssid) {
        this.bssid = bssid;
    }

    public String getBSSID() {
        return this.bssid;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

}
