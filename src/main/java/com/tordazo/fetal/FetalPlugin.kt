package com.tordazo.fetal

import cn.valnovia.mamhao.smartdevice.base.BaseApp
import cn.valnovia.mamhao.smartdevice.core.BleManager

import android.app.Application
import android.util.Log

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * Dart calls come in on the "fetus" channel. Everything except getPlatformVersion is passed on to
 * the shared FetalDevice.
 */
class FetalPlugin : MethodChannel.MethodCallHandler {



    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.i("FetalPlugin", "onMethodCall:" + call.method)
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE)
        } else {
            if (fetalDevice == null) {
                result.error("no FetalDevice Object", "", "")
                return
            }
            // FetalDevice answers every call itself, unknown ones included: a second answer here
            // would be refused by the engine.
            fetalDevice!!.onMethodCall(call, result)

        }
    }

    companion object {
        /**
         * Shared by all plugin instances. Each registerWith replaces the previous device object.
         */
        var fetalDevice: FetalDevice? = null
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val messenger = registrar.messenger()
            // This channel also carries events back, so FetalDevice receives it as its event
            // channel.
            val eventChannel = MethodChannel(messenger, "fetus")

            val instance = FetalPlugin()
            eventChannel.setMethodCallHandler(instance)
            val application = registrar.context().applicationContext as Application
            Log.e("FetalPlugin", "RegisterWith:fetal=>$application")
            // BaseApp (one per process) gets the application context once, before init and before
            // the device object is built; a later registration (a new activity) finds it set.
            if (BaseApp.baseContext == null) BaseApp.attachContext(application)
            BaseApp.init()
            fetalDevice = FetalDevice((registrar.activity()), eventChannel!!)
            // A scan parked for the location permission starts once the user allows it.
            registrar.addRequestPermissionsResultListener { requestCode, permissions, grantResults ->
                BleManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
                requestCode == BleManager.PERMISSION_REQUEST_CODE
            }

        }
    }

}
