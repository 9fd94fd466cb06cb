package com.aliyun.iot.aep.sdk.apiclient.emuns;

/** Stand-in for the Aliyun IoT API client (a cloud service SDK): the cloud environment. */
public enum Env {
    TEST, PRE, RELEASE
}
