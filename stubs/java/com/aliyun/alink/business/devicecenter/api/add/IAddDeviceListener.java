package com.aliyun.alink.business.devicecenter.api.add;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

/** Stand-in for the Aliyun IoT device-center SDK (a cloud service SDK): an add's progress. */
public interface IAddDeviceListener {
    void onPreCheck(boolean success, DCErrorCode error);

    void onProvisionPrepare(int provisionType);

    void onProvisioning();

    void onProvisionStatus(ProvisionStatus status);

    void onProvisionedResult(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode error);
}
