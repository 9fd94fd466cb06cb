/*
 * Shows short toasts through MyToast and long toasts directly, using the application context held
 * by BaseApp.INSTANCE.
 */
package com.tordazo.utils;

import android.widget.Toast;

import com.tordazo.base.BaseApp;

/**
 * 描述：toast帮助类
 */
public class ToastUtils {

	static Toast toast = null;

	public static void showShortToast(String text) {
		MyToast.showToast(text);
	}

	public static void showLongToast(String text) {
		Toast.makeText(BaseApp.INSTANCE.getContext(), text, Toast.LENGTH_LONG).show();
	}

}
