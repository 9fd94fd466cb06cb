package cn.valnovia.mamhao.smartdevice.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import cn.valnovia.mamhao.smartdevice.base.BaseApp;

/**
 * Sets compound drawables of text views (icon buttons with a caption under the icon).
 */
public class DrawableManger {

    /**
     * Puts the drawable above the text, at its own size, replacing the view's other compound
     * drawables.
     */
    public static void setTopTextViewDrawable(TextView textView, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawableRes);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Puts the drawable left of the text, at its own size, replacing the view's other compound
     * drawables.
     */
    public static void setTextViewDrawable(TextView textView, int drawableRes) {
        textView.setCompoundDrawables(getIconDrawable(drawableRes), null, null, null);
    }

    /**
     * The drawable with its bounds set to its own size, ready for setCompoundDrawables.
     */
    public static Drawable getIconDrawable(int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(BaseApp.INSTANCE.getContext(), drawableRes);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
