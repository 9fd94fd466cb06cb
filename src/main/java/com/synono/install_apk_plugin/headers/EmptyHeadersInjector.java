/*
 * Adds no headers: every path gets a new, empty, mutable map.
 */
package com.synono.install_apk_plugin.headers;

import java.util.HashMap;
import java.util.Map;

public class EmptyHeadersInjector implements HeaderInjector {
    @Override
    public Map<String, String> addHeaders(String path) {
        return new HashMap<>();
    }
}
