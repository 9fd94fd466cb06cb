/*
 * Turns raw response bytes into decoded bytes before deserializing.
 */
package cn.garrero.android.net.core;

/**
 * @description 解密
 */
public interface IDecrypt {
    byte[] decrypt(byte[] data);
}
