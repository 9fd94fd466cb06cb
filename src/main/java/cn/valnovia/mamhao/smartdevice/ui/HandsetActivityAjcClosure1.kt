package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle

import org.aspectj.runtime.internal.AroundClosure

class HandsetActivityAjcClosure1(args: Array<Any?>) : AroundClosure(args) {

    override fun run(args: Array<Any?>?): Any? {
        // State is read in the order onCreate packs it: activity, saved Bundle, join point.
        // HandsetActivity's onCreate is not woven, so its plain onCreate is the creation body.
        val thiz = state[0] as HandsetActivity
        thiz.onCreate(state[1] as Bundle?)
        return null
    }
}
