package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class `SleepMatsActivity$AjcClosure1`(os: Array<Any>) : AroundClosure(os) {
    override fun run(os: Array<Any>): Any? {
        // State slots are unpacked in order: activity, saved Bundle (may be null), join point.
        SleepMatsActivity.onCreate_aroundBody0(
                state[0] as SleepMatsActivity,
                state[1] as Bundle?,
                state[2] as JoinPoint
        )
        // onCreate returns nothing, so the closure yields null.
        return null
    }
}
