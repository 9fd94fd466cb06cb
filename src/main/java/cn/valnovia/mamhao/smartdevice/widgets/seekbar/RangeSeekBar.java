package cn.valnovia.mamhao.smartdevice.widgets.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A two-thumb range bar; only its type is used (by OnRangeChangedListener), no screen shows one.
 */
public class RangeSeekBar extends View {

    public RangeSeekBar(Context context) {
        super(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
