/*
 * Hands out one shared MainBleFragment and forwards module and location setup to BaseApp.
 */
package cn.valnovia.mamhao.smartdevice.utils

import cn.valnovia.mamhao.smartdevice.base.BaseApp
import cn.valnovia.mamhao.smartdevice.ui.MainBleFragment

/**
 * fragment工厂类
 */
object FragmentFactory {

    private val mainFragments by lazy {
    }
    /**
     * Built on the first getMainBleFragment call; every later call returns that same instance.
     */
    private val bleFragment by lazy { MainBleFragment() }

    fun getMainBleFragment(): MainBleFragment {
        return bleFragment
    }

    fun initModule() {
        BaseApp.init()
    }

    fun initLocation() {
        BaseApp.initLocation()
    }

    fun getFragments() {
        mainFragments
    }
}
