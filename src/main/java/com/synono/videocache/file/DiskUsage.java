package com.synono.videocache.file;

import java.io.File;
import java.io.IOException;

/**
 * Disk usage for cache files.
 *
 */
public interface DiskUsage {

  /**
   * Touches file.
   *
   * @param file a file
   * @throws java.io.IOException if an error happened
   */
  public void touch(File file) throws IOException;
}
