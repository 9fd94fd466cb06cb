package com.aliyun.alink.business.devicecenter.api.add;

/** Stand-in for the Aliyun IoT device-center SDK (a cloud service SDK): the device being added. */
public class DeviceInfo {
    public String productKey;
    public String deviceName;
    public String linkType;
}
