/*
 * Shows toast messages: short ones are handed to MyToast, long ones are built with
 * Toast.LENGTH_LONG on the context from BaseApp.INSTANCE.
 */
package obnolia.cczk.com.utils;

import obnolia.cczk.com.base.BaseApp;

import android.widget.Toast;

public class ToastUtils {
    static Toast toast;

    static public void showShortToast(String text) {
        MyToast.showToast(text);
    }

    public static void showLongToast(String text) {
        Toast toast = Toast.makeText(BaseApp.INSTANCE.getContext(), text, Toast.LENGTH_LONG);
        toast.show();
    }
}
