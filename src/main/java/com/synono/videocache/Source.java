/*
 * Byte source that is opened at an offset, read into buffers and closed, where each call may throw
 * ProxyCacheException.
 */
package com.synono.videocache;

public interface Source {

    long length() throws ProxyCacheException;
    void open(long offset) throws ProxyCacheException;
    int read(byte[] buffer) throws ProxyCacheException;
    void close() throws ProxyCacheException;
}
