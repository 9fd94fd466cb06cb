package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle

import org.aspectj.runtime.internal.AroundClosure

class `SleepMatsActivity$AjcClosure1`(os: Array<Any>) : AroundClosure(os) {
    override fun run(os: Array<Any>): Any? {
        // State slots are unpacked in order: activity, saved Bundle (may be null), join point.
        // SleepMatsActivity's onCreate is not woven, so its plain onCreate is the creation body.
        (state[0] as SleepMatsActivity).onCreate(state[1] as Bundle?)
        // onCreate returns nothing, so the closure yields null.
        return null
    }
}
