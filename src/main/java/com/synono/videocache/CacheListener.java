package com.synono.videocache;

import java.io.File;

/**
 * Listener for cache availability
 *
 */
public interface CacheListener {
    /**
     * Notifies about download progress and availability of data.
     *
     * @param cacheFile        source file that is currently cached
     * @param url              url is video url
     * @param percentsAvailable percent of caching
     */
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
