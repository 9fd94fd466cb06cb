/*
 * Attaches spin animations to three progress images and starts frame animations set as view
 * backgrounds. setAnimation builds a clockwise and an anticlockwise rotation about each view's
 * centre. Each rotation lasts 2000 ms, repeats once and holds its final state. The two play
 * methods are identical: each sets a drawable resource as the background and starts it.
 */
package com.utils

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

/**
 * 实现动画的工具类
 */
object AnimationUtils {
    /**
     * 每次启动动画时，设置动画
     */
    fun setAnimation(progress_1: ImageView, progress_2: ImageView, progress_3: ImageView) {
        //从360 -> 0 逆时针旋转
        val rotateBack = RotateAnimation(
                360f,
                0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        )

        //从0 -> 360 顺时针旋转
        val roate = RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        )
        //插值器
        val linearInterpolator = LinearInterpolator()
        //设置动画插值器
        roate.setInterpolator(linearInterpolator)
        //设置动画执行时间
        roate.setDuration(2000)
        //设置动画的重复次数
        roate.repeatCount = 1
        //设置是否应该在执行完成后对View进行转换
        roate.fillAfter = true
        //设置动画在开始前的延迟时间
        roate.startOffset = 10

        //设置动画插值器
        rotateBack.setInterpolator(linearInterpolator)
        //设置动画执行时间
        rotateBack.setDuration(2000)
        //设置动画的重复次数
        rotateBack.repeatCount = 1
        //设置是否应该在执行完成后对View进行转换
        rotateBack.fillAfter = true
        //设置动画在开始前的延迟时间
        rotateBack.startOffset = 10
        // Views 1 and 3 share the same Animation object, so changing roate changes both. With
        // repeatCount 1 each view plays twice: 10 ms offset plus 2 × 2000 ms, about 4010 ms in
        // total.
        progress_1.setAnimation(roate)
        progress_2.setAnimation(rotateBack)
        progress_3.setAnimation(roate)
    }

    //开启动画，开始在布局中显示
    fun playAnimGreen(view: View?, drawable: Int) {
        // The view must not be null, because !! throws NullPointerException.
        view!!.setBackgroundResource(drawable)
        // The drawable must inflate to an AnimationDrawable, such as an animation-list; any other
        // drawable makes this cast throw ClassCastException.
        val ad = view.getBackground() as AnimationDrawable
        ad.start()
    }

    //开启动画，开始在布局中显示
    fun playAnimYellow(view: View?, drawable: Int) {
        view!!.setBackgroundResource(drawable)
        val ad = view.getBackground() as AnimationDrawable
        ad.start()
    }
}
