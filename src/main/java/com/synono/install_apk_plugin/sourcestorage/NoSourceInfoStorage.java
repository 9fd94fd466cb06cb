/*
 * Storage that keeps nothing: put discards its input, release does nothing, and get returns null
 * for every key, even one just put.
 */
package com.synono.install_apk_plugin.sourcestorage;

import com.synono.install_apk_plugin.SourceInfo;

public class NoSourceInfoStorage implements SourceInfoStorage {
    @Override
    public SourceInfo get(String key) {
        return null;
    }

    @Override
    public void put(String uri, SourceInfo sourceInfo) { }

    @Override
    public void release() { }
}
