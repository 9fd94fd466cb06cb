package com.aliyun.alink.business.devicecenter.base;

/** Stand-in for the Aliyun IoT device-center SDK (a cloud service SDK): why adding a device failed. */
public class DCErrorCode {
    public final String code;
    public final String msg;

    public DCErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return code + ": " + msg;
    }
}
