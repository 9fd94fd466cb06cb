package com.yc.pedometer.sdk;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): told of the bracelet
 * service's status (the app waits for 39, service ready).
 */
public interface ServiceStatusCallback {

    void OnServiceStatuslt(int status);
}
