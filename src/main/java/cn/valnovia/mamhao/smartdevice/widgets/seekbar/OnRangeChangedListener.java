/*
 * Callbacks a RangeSeekBar reports to: range value changes, flagged when user-made, and touch
 * start and stop, with isLeft telling which side.
 */
package cn.valnovia.mamhao.smartdevice.widgets.seekbar;

public interface OnRangeChangedListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
