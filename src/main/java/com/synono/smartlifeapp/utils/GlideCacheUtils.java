/*
 * Holds a fixed image file path under the app's internal files directory and copies one file to
 * another byte for byte.
 */
package com.synono.smartlifeapp.utils;

import cn.valnovia.mamhao.smartdevice.base.BaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GlideCacheUtils {
    /**
     * Evaluated when the class is first loaded, so BaseApp.INSTANCE must already hold a context by
     * then.
     */
    static String filepath = BaseApp.INSTANCE.getContext().getFilesDir().getAbsolutePath() + File.separator + "imge.png";

    public static String getAdvicePath() {
        return filepath;
    }

    /**
     * Copies src to dst in 1 KB chunks, overwriting dst. Errors are only printed, and the method
     * returns normally either way.
     */
    public static void copy(File src, File dst) {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(dst);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
