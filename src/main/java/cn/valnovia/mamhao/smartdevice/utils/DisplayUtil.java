package cn.valnovia.mamhao.smartdevice.utils;

import android.content.Context;

/**
 * Screen unit conversions and system bar sizes.
 */
public class DisplayUtil {

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Height of the status bar in pixels, from the system's status_bar_height dimension; 0 when
     * the system does not define it.
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
