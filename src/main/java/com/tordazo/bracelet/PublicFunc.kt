package com.tordazo.bracelet

import android.content.Context
import cn.valnovia.mamhao.smartdevice.base.Constants
import cn.valnovia.mamhao.smartdevice.editShare as deviceEditShare

// The bracelet plugin's top-level values: the device module's key for the last bracelet and its
// shared-preferences writer.
val LAST_CONNECT_ADDRESS = Constants.LAST_CONNECT_ADDRESS

fun <T> Context.editShare(key: String, value: T) = deviceEditShare(key, value)
