package com.synono.install_apk_plugin.sourcestorage;

import com.synono.install_apk_plugin.SourceInfo;

/**
 * A type of key-value storage that can be used for saving instances of {@link SourceInfo}.
 */
public interface SourceInfoStorage {

    /**
     * Lookup uses the same uri string that was given to put.
     */
    SourceInfo get(String uri);

    void put(String uri, SourceInfo sourceInfo);

    void release();
}
