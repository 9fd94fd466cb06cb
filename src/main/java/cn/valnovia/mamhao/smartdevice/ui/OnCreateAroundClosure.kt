package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import org.aspectj.runtime.internal.AroundClosure

class OnCreateAroundClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        // State slots are fixed: activity, then the nullable saved Bundle, then the join point. A
        // different order fails the casts.
        // MatsSettingActivity's onCreate is not woven, so its plain onCreate is the creation body.
        (state[0] as MatsSettingActivity).onCreate(state[1] as Bundle?)
        return null
    }
}
