package com.project.mmhretail.chat.utils;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Reads media metadata.
 */
public class MediaUtils {

    /**
     * Duration of an audio file or http url in milliseconds, as text; null when it can't be read.
     */
    public static String getAudioTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
