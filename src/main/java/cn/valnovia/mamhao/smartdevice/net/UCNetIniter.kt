/*
 * Configures the UCNet client a single time. It registers a factory that creates SignatureHandler
 * objects, a factory that creates URLConnectionHttpRequest objects, the UrlProvider, a JSON
 * converter and an MD5 encryptor. The isInited flag makes every call after the first do nothing.
 */
package cn.valnovia.mamhao.smartdevice.net

import android.util.Log
import cn.garrero.android.net.UCNet
import cn.garrero.android.net.core.Encrypt
import cn.garrero.android.net.core.IEncrypt
import cn.garrero.android.net.core.IHandlerFactory
import cn.garrero.android.net.core.IRequestFactory
import cn.garrero.android.net.core.ISerializer
import cn.garrero.android.net.core.Serialize
import cn.garrero.android.net.json.JSON
import cn.valnovia.mamhao.smartdevice.net.ext.SignatureHandler
import cn.valnovia.mamhao.smartdevice.net.ext.UrlProvider
import cn.valnovia.mamhao.smartdevice.utils.MD5

object UCNetIniter {

    private var isInited: Boolean = false

    fun init() {
        if (!isInited) {
            // The flag is set before any registration runs, so if a registration throws, later
            // calls still skip the whole setup.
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
                override fun serialize(bytes: ByteArray?, clazz: Class<*>?): Any? {
                    // Null bytes give an empty string, whatever class was asked for. Otherwise the
                    // body is logged under tag LZW and parsed as an object or array of clazz.
                    return if (bytes == null) "" else {
                        Log.d("LZW", String(bytes))
                        JSON.toObjectOrArray(String(bytes), clazz)
                    }
                }
            })

            UCNet.Config.registerConvertMethod(Encrypt.MD5, object : IEncrypt {
                override fun encrypt(str: String?): String? {
                    return MD5.getStringMD5(str)
                }
            })
        }
    }
}
