/*
 * Exception for proxy cache failures whose every message ends with ". Version: 1.0"; for example,
 * "Read failed" becomes "Read failed. Version: 1.0".
 */
package com.synono.videocache;

/**
 * Common exception for proxy cache errors.
 *
 */
public class ProxyCacheException extends Exception {

    private static final String LIBRARY_VERSION = ". Version: 1.0" ;

    public ProxyCacheException(String message) {
        super(message + LIBRARY_VERSION);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message + LIBRARY_VERSION, cause);
    }

    public ProxyCacheException(Throwable cause) {
        // Without a message, a fixed text carrying the same suffix is used.
        super("No explanation error. Version: 1.0" , cause);
    }
}
