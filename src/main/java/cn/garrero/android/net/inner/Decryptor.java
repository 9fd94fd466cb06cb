/*
 * Holds the built-in IDecrypt implementations ConvertFactory registers: URL decoding and Base64
 * decoding of response bytes.
 */
package cn.garrero.android.net.inner;

import android.util.Base64;

import cn.garrero.android.net.core.IDecrypt;

import java.net.URLDecoder;

/**
 * @description 各种类型的解密方式
 */
public class Decryptor {

    static class UrlDecoder implements IDecrypt {

        @Override
        public byte[] decrypt(byte[] data) {

            if (data == null) {
                return null;
            }
            try {
                // Bytes are read and rebuilt with the platform default charset while percent
                // escapes decode as UTF-8; any failure is printed and yields null.
                String decodeData = URLDecoder.decode(new String(data), "UTF-8");

                return decodeData == null ? null : decodeData.getBytes();
            } catch (Exception e) {
                e.printStackTrace();

                return null;
            }
        }
    }

    static class Base64Decrypt implements IDecrypt {

        @Override
        public byte[] decrypt(byte[] data) {
            if (data == null) {
                return null;
            }
            // Base64.DEFAULT accepts line breaks in the input; malformed input throws
            // IllegalArgumentException to the caller.
            return Base64.decode(data, Base64.DEFAULT);
        }
    }

}
