/*
 * Picks the app id for credential setup by comparing the package name to one fixed value.
 */
package com.tordazo.alialteriot;

import android.content.Context;

public class ApkUtils {

    static String getAppId(Context context){
        if(context.getPackageName().equals("com.synono.flutteriotmilkapp")){
            return "YOUR_APP_ID";
        }
        return "YOUR_DEFAULT_APP_ID";
    }
}
