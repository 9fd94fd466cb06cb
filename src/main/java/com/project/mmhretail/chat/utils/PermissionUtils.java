package com.project.mmhretail.chat.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions by index code: 0 record audio, 4 camera, 5 location, 8 write external
 * storage. The code is also the request code, and the grant callback receives it once the
 * permission is held. Location and camera can also be asked for with their companion permission
 * (coarse location; writing external storage) in one request.
 */
public class PermissionUtils {
    public static final int CODE_RECORD_AUDIO = 0;
    public static final int CODE_CAMERA = 4;
    public static final int CODE_ACCESS_FINE_LOCATION = 5;
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 8;

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    private static String permissionOf(int requestCode) {
        switch (requestCode) {
            case CODE_RECORD_AUDIO:
                return Manifest.permission.RECORD_AUDIO;
            case CODE_CAMERA:
                return Manifest.permission.CAMERA;
            case CODE_ACCESS_FINE_LOCATION:
                return Manifest.permission.ACCESS_FINE_LOCATION;
            case CODE_WRITE_EXTERNAL_STORAGE:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            default:
                throw new IllegalArgumentException("unknown permission code " + requestCode);
        }
    }

    /**
     * Calls grant at once when the permission is already held; otherwise asks for it, and the
     * answer comes back through the activity's onRequestPermissionsResult.
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant) {
        String permission = permissionOf(requestCode);
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Asks for fine and coarse location together, under the location code; grant is called at
     * once when both are held.
     */
    public static void requestLocationPermissions(Activity activity, PermissionGrant grant) {
        requestPermissions(activity, CODE_ACCESS_FINE_LOCATION, grant,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Asks for the camera and writing external storage together, under the camera code; grant is
     * called at once when both are held.
     */
    public static void requestCameraAndWritePermissions(Activity activity, PermissionGrant grant) {
        requestPermissions(activity, CODE_CAMERA, grant,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Requests those of the permissions not yet held, all under one request code.
     */
    private static void requestPermissions(Activity activity, int requestCode, PermissionGrant grant,
                                           String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            grant.onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * To be called from onRequestPermissionsResult: calls grant when every requested permission
     * was granted.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        grant.onPermissionGranted(requestCode);
    }
}
