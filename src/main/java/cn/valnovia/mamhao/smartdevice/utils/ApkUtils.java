package cn.valnovia.mamhao.smartdevice.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;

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

    /**
     * The installed versionName ("" if the package cannot be read).
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Hands a downloaded APK to the system installer. From Android 7 the file goes out through the
     * app's FileProvider (authority "<package>.fileprovider").
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before N the installer reads the path itself, so the file is made readable to it.
            file.setReadable(true, false);
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Calls the number at once (needs CALL_PHONE).
     */
    public static void callPhone(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the system page of this app (its details and permissions).
     */
    public static void showApp(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
