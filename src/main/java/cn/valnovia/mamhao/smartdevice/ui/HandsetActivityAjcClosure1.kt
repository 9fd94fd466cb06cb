package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class HandsetActivityAjcClosure1(args: Array<Any?>) : AroundClosure(args) {

    override fun run(args: Array<Any?>?): Any? {
        // State is read in the order onCreate packs it: activity, saved Bundle, join point.
        val thiz = state[0] as HandsetActivity
        thiz.onCreateBody(state[1] as Bundle?, state[2] as JoinPoint)
        return null
    }
}
