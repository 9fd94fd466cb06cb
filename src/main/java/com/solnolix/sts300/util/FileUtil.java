package com.solnolix.sts300.util;

import android.util.Log;

/**
 * Trace of the SDK's frame parsing.
 */
public class FileUtil {

    public static void WriteToFile(String line) {
        Log.d("STS300", line);
    }
}
