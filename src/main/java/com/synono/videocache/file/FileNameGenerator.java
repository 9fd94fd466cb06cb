/*
 * Single method deriving a name string from a url.
 */
package com.synono.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
