package com.project.mmhretail.chat.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves image bytes (the fetal-heart chart PNG) where the chat screens look for them, and bitmaps
 * to files.
 */
public class FileUtils {

    /**
     * Writes the bytes to <external storage>/voiceImg<accountId>.png, replacing any earlier file,
     * and returns that path (the path NurseActivity.getVoiceImgePath names); null when it cannot be
     * written.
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
            new File(path).delete();
            return null;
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

    /**
     * Writes the bitmap to file as a PNG, replacing any earlier file, and returns the file's path;
     * null when it cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
