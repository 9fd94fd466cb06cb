/*
 * Shows toasts: long ones are built here with the context from BaseApp.INSTANCE, and short ones
 * are handed on to MyToast.
 */
package cn.valnovia.mamhao.smartdevice.utils;

import android.widget.Toast;

import cn.valnovia.mamhao.smartdevice.base.BaseApp;

public class ToastUtils {
    static Toast toast = null;

    public static void showShortToast(String text) {
        MyToast.showToast(text);
    }

    public static void showLongToast(String text) {
        Toast.makeText(BaseApp.INSTANCE.getContext(), text, Toast.LENGTH_LONG).show();
    }
}
