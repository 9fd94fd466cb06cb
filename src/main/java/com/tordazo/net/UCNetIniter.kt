/*
 * Sets up the UCNet client's shared configuration in one call. It registers a handler factory that
 * makes SignatureHandler, a request factory that makes URLConnectionHttpRequest, a UrlProvider, a
 * JSON deserializer and an MD5 encryptor. Everything goes into the global UCNet.Config, so the
 * isInited flag makes later calls to init return without registering again.
 */
package com.tordazo.net

import android.util.Log
import cn.garrero.android.net.UCNet
import cn.garrero.android.net.core.Encrypt
import cn.garrero.android.net.core.IEncrypt
import cn.garrero.android.net.core.IHandlerFactory
import cn.garrero.android.net.core.IRequestFactory
import cn.garrero.android.net.core.ISerializer
import cn.garrero.android.net.core.Serialize
import cn.garrero.android.net.json.JSON
import com.tordazo.net.ext.SignatureHandler
import com.tordazo.net.ext.UrlProvider
import com.tordazo.utils.MD5

object UCNetIniter {
    private var isInited = false
    fun init() {
        if (isInited) {
            return
        }
        // The flag is set before any registration, so if a registration throws, later init calls
        // still return early and the rest is never registered.
        isInited = true
        UCNet.Config.registerHandlerFactory(object : IHandlerFactory {
            override fun createHandler(): SignatureHandler {
                return SignatureHandler()
            }
        })
        UCNet.Config.setRequestFactory(object : IRequestFactory {
            override fun createRequestMethod(): URLConnectionHttpRequest {
                return URLConnectionHttpRequest()
            }
        })
        UCNet.Config.setUrlProvider(UrlProvider())
        UCNet.Config.registerConvertMethod(Serialize.Json, object : ISerializer {
            override fun serialize(bs: ByteArray?, c: Class<Any>?): Any? {
                // A null body gives an empty String, not an instance of c.
                if (bs == null ){
                    return ""
                }
                Log.d("LZW", String(bs))
                return JSON.toObjectOrArray(String(bs), c)
            }
        })
        UCNet.Config.registerConvertMethod(Encrypt.MD5, object : IEncrypt {
            override fun encrypt(s: String?): String {
                return MD5.getStringMD5(s)
            }
        })
    }
}
