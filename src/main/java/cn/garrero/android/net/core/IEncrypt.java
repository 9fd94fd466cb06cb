/*
 * Converts a request parameter's string value into its encoded form.
 */
package cn.garrero.android.net.core;

/**
 * @description Encrypt的实现接口
 */

public interface IEncrypt {
    String encrypt(String param);
}
