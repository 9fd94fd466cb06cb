/*
 * Shows a PopupWindow over a translucent black background at one of three placements: below the
 * anchor, bottom-centre of the anchor's window, or at the anchor's height plus an offset. Each
 * method installs a touch listener on the content view that consumes every touch. The listener
 * compares the release point's y with the top of the child found by catch_find_id. Only the
 * drop-down variant dismisses the popup, when the release lands below that child's top.
 */
package cn.valnovia.mamhao.smartdevice.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Description 加载弹出框的工具
 */
public class PopWindowManager {


    /**
     * 下拉加载的Popwindow
     * @param anchor 控制popwindow的显示位置基准
     * @param contentView
     * @param popupWindow
     * @param catch_find_id
     */
    public static void showAsDropWindow(View anchor, final View contentView, final PopupWindow popupWindow, final int catch_find_id){
        // Makes the popup accept touches so the content view's listener receives them.
        popupWindow.setTouchable(true);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is relative to the child's own parent and event y to contentView, so the
                // two line up only when the child sits directly in contentView. With a top of 400
                // px, a release at y=450 dismisses and one at 300 does not.
                int height = contentView.findViewById(catch_find_id).getTop();
                int y = (int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(y>height){
                        popupWindow.dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, so its children do not
                // get these events through it.
                return true;
            }
        });
        // ColorDrawable takes ARGB, so 0xB0000000 is black with alpha 0xB0 (176 of 255).
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * 从窗口底部居中弹出
     * @param anchor
     * @param contentView
     * @param popupWindow
     * @param catch_find_id
     */
    public static void showAsLocationWindow(View anchor, final View contentView, final PopupWindow popupWindow, final int catch_find_id){
        popupWindow.setTouchable(true);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(catch_find_id).getTop();
                int y = (int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(y>height){

                    }
                }
                return true;
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        // The popup is placed at the bottom centre of the window that holds anchor, with no
        // offset.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 从基准控件的下方弹出(可以控制popwindow的偏移)
     * @param anchor
     * @param contentView
     * @param popupWindow
     * @param catch_find_id
     * @param offest 该尺寸单位是像素
     */
    public static void showFitAsLocationWindow(View anchor, final View contentView, final PopupWindow popupWindow, final int catch_find_id,int offest){
        popupWindow.setTouchable(true);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(catch_find_id).getTop();
                int y = (int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(y>height){

                    }
                }
                return true;
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        // With NO_GRAVITY the y value counts from the window's top rather than from the anchor: an
        // anchor 120 px tall and an offset of 20 place the popup's top at 140 px.
        popupWindow.showAtLocation(anchor,Gravity.NO_GRAVITY, 0, anchor.getHeight()+offest);
    }
}
