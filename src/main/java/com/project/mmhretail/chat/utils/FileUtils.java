package com.project.mmhretail.chat.utils;

import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves image bytes (the fetal-heart chart PNG) where the chat screens look for them.
 */
public class FileUtils {

    /**
     * Writes the bytes to <external storage>/voiceImg<accountId>.png, replacing any earlier file,
     * and returns that path (the path NurseActivity.getVoiceImgePath names).
     */
    public static String bytesToImageFile(byte[] bytes) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/voiceImg"
                + SharedPreferencesUtils.getParam("accountId", "") + ".png";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }
}
