package com.synono.smartlifeapp.myself.remind.model;

/**
 * A device entry of the alias-list query; the reminders are kept under deviceMac "" and
 * deviceType "0".
 */
public class ClockMacs {
    private String deviceMac;
    private String deviceType;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
