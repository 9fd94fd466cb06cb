/*
 * Helpers that attach center-pivoted rotations to three progress images and start frame animations
 * set as a view's background.
 */
package cn.valnovia.mamhao.smartdevice.utils

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

object AnimationUtils {

    fun setAnimation(progress_1: ImageView, progress_2: ImageView, progress_3: ImageView) {
        val res_1 = RotateAnimation(
            360f, 0f, RotateAnimation.RELATIVE_TO_SELF,
            0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )
        val res = RotateAnimation(
            0f, 360f, RotateAnimation.RELATIVE_TO_SELF,
            0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )
        val lin = LinearInterpolator()
        res.interpolator = lin
        res.duration = 2000
        // repeatCount 1 plays each turn twice, about 4000 ms in all after the 10 ms offset, and
        // fillAfter keeps the final angle.
        res.repeatCount = 1
        res.fillAfter = true
        res.startOffset = 10

        res_1.interpolator = lin
        res_1.duration = 2000
        res_1.repeatCount = 1
        res_1.fillAfter = true
        res_1.startOffset = 10

        progress_1.animation = res
        progress_2.animation = res_1
        // progress_1 and progress_3 share one Animation object turning 0 to 360, while progress_2
        // turns 360 to 0, the other way.
        progress_3.animation = res

    }

    fun playAnimGreen(view: View?, drawable: Int) {
        // view must not be null, and drawable must inflate to an AnimationDrawable, or the cast on
        // the next line throws.
        view!!.setBackgroundResource(drawable)
        val animation: AnimationDrawable = view.background as AnimationDrawable
        animation.start()
    }

    fun playAnimYellow(view: View?, drawable: Int) {
        view!!.setBackgroundResource(drawable)
        val animation: AnimationDrawable = view.background as AnimationDrawable
        animation.start()
    }

}
