/*
 * Runs the deferred creation body by reading activity, saved Bundle and join point from state in
 * onCreate's packing order, then calling onCreateBody.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class HandsetSettingActivityAjcClosure1(args: Array<Any?>) : AroundClosure(args) {

    override fun run(args: Array<Any?>?): Any? {
        val thiz = state[0] as HandsetSettingActivity
        thiz.onCreateBody(state[1] as Bundle?, state[2] as JoinPoint)
        return null
    }
}
