package cn.valnovia.mamhao.smartdevice.utils;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import cn.valnovia.mamhao.smartdevice.base.BaseApp;

/**
 * Questions about the app itself that the device screens ask.
 */
public class ApkUtils {

    /**
     * Whether the app currently holds the given runtime permission (a Manifest.permission name).
     */
    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(BaseApp.INSTANCE.getContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
