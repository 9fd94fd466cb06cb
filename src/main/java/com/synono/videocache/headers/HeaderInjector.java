/*
 * Gives the header names and values to add for a given url.
 */
package com.synono.videocache.headers;

import java.util.Map;

public interface HeaderInjector {
  Map<String, String> addHeaders(String url);
}
