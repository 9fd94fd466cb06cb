package com.aliyun.alink.business.devicecenter.api.add;

/** Stand-in for the Aliyun IoT device-center SDK (a cloud service SDK): a step of provisioning. */
public class ProvisionStatus {
    public static final ProvisionStatus DEVICE_JOINED_WIFI = new ProvisionStatus(1, "device joined the Wi-Fi");
    public static final ProvisionStatus DEVICE_BOUND_TO_CLOUD = new ProvisionStatus(2, "device registered with the cloud");

    private final int code;
    private final String message;

    public ProvisionStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
