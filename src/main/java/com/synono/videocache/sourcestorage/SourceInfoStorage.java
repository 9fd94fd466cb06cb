package com.synono.videocache.sourcestorage;

import com.synono.videocache.SourceInfo;

/**
 * Keeps SourceInfo per video url between plays.
 */
public interface SourceInfoStorage {
  /**
   * @param url a video been played
   * @return cached info
   */
  SourceInfo get(String url);

  /**
   * put sourceInfo to storage
   */
  void put(String url, SourceInfo sourceInfo);

  void release();
}
