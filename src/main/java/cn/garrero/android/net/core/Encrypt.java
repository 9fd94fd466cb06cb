/*
 * Lists the encodings a request parameter's string value can be run through.
 */
package cn.garrero.android.net.core;

/**
 * @description Encrypt的方法
 */
public enum Encrypt {
    NONE,
    M9,
    BASE64,
    MD5,
    M8_BASE64,
    URLENCODE,
    CUSTOM
}
