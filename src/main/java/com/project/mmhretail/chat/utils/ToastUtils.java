package com.project.mmhretail.chat.utils;

import android.widget.Toast;

import com.project.mmhretail.chat.base.BaseApp;

/**
 * Short toasts on the application context, so no activity is needed.
 */
public class ToastUtils {

    public static void showShortToast(String text) {
        Toast.makeText(BaseApp.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
