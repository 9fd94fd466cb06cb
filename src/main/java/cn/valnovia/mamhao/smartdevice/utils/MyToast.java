package cn.valnovia.mamhao.smartdevice.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.valnovia.mamhao.smartdevice.base.BaseApp;

/**
 * Short toasts that may be asked for from any thread: the toast is shown from the main looper,
 * and a new text replaces the one still on screen.
 */
public class MyToast {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast;

    public static void showToast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(BaseApp.INSTANCE.getContext(), text, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
