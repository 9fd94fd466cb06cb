/*
 * Holds the response cache name and a default size of 1024 * 1024 * 50 bytes (50 MiB).
 */
package com.synono.smartlifeapp.utils.net;

public class AppConfig {
    public final static String RESPONSE_CACHE = "response";
    public final static long DEFAULT_RESPONSE_CACHE_SIZE = 1024 * 1024 * 50;
}
