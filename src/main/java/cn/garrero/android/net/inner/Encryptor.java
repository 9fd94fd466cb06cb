/*
 * Holds the built-in IEncrypt implementations ConvertFactory registers: MD5 hex digest, URL
 * encoding and Base64 encoding of parameter strings.
 */
package cn.garrero.android.net.inner;

import android.util.Base64;

import cn.garrero.android.net.core.IEncrypt;

import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * @description 各种类型的加密方式
 */
public class Encryptor {

    static class MD5Encrypt implements IEncrypt {

        @Override
        public String encrypt(String param) {

            if(param == null) {
                return param;
            }
            try {
                // Hashes the string's UTF-8 bytes; if hashing fails, the original string is
                // returned unencoded.
                byte[] source = MessageDigest.getInstance("MD5").digest(param.getBytes("utf-8"));

                return byteToHexString(source);
            } catch (Exception e) {
                e.printStackTrace();
                return param;
            }
        }

        /**
         * 字节数组转为16进制字符串
         */
        static String byteToHexString(byte[] in) {
            // Each byte becomes two lowercase hex digits, so a 16-byte MD5 digest gives 32
            // characters; empty input gives null.
            if (in == null || in.length <= 0) {
                return null;
            }

            StringBuffer out = new StringBuffer(in.length * 2);
            for (int i = 0; i < in.length; i++) {
                // & 0xFF reads the signed byte as 0 to 255, so -1 becomes 255 ("ff"); values below
                // 16 get a leading zero, so 0x0A gives "0a".
                if ((in[i] & 0xFF) < 0x10) {
                    out.append("0");
                }
                out.append(Long.toString(in[i] & 0xFF, 16));
            }

            return out.toString();
        }
    }

    static class UrlEncode implements IEncrypt {

        @Override
        public String encrypt(String param) {
            // The one-argument URLEncoder.encode uses the platform default charset and turns
            // spaces into '+'.
            return URLEncoder.encode(param);
        }
    }

    static class Base64Encrypt implements IEncrypt {

        @Override
        public String encrypt(String param) {
            if (param == null) {
                return param;
            }
            // Base64.DEFAULT wraps output every 76 characters and ends it with a line break; the
            // string's bytes use the default charset.
            return Base64.encodeToString(param.getBytes(), Base64.DEFAULT);
        }
    }
}
