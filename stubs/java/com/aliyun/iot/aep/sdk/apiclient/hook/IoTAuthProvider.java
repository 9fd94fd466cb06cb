package com.aliyun.iot.aep.sdk.apiclient.hook;

/** Stand-in for the Aliyun IoT API client (a cloud service SDK): signs requests for a scheme. */
public interface IoTAuthProvider {
}
