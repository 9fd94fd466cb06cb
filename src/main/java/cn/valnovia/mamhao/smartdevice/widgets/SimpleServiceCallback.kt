/*
 * Every override is empty, so any callback a subclass leaves alone is silently ignored. Because
 * the class is open, each override stays overridable.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import com.yc.pedometer.sdk.ICallback

/**
 * Empty [ICallback] implementation; subclasses override only what they need.
 */
open class SimpleServiceCallback : ICallback {
    override fun OnResult(p0: Boolean, p1: Int) {

    }

    override fun onControlDialCallback(p0: Boolean, p1: Int, p2: Int) {

    }

    override fun onSportsTimeCallback(p0: Boolean, p1: String?, p2: Int, p3: Int) {

    }

    override fun onQueryDialModeCallback(p0: Boolean, p1: Int, p2: Int, p3: Int) {
    }

    /**
     * The nullable byte payload is ignored here.
     */
    override fun OnDataResult(p0: Boolean, p1: Int, p2: ByteArray?) {

    }

    override fun onCharacteristicWriteCallback(p0: Int) {

    }

    override fun onIbeaconWriteCallback(p0: Boolean, p1: Int, p2: Int, p3: String?) {

    }
}
