/*
 * Contract mapping a path string to a map of header names to values.
 */
package com.synono.install_apk_plugin.headers;

import java.util.Map;

public interface HeaderInjector {
    Map<String, String> addHeaders(String path);
}
