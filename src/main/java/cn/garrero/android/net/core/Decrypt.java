/*
 * Lists the decoding choices a response converter is looked up by.
 */
package cn.garrero.android.net.core;

/**
 * @description Decrypt的方法
 */
public enum Decrypt {
    NONE,
    BASE64,
    URLDECODE,
    BASE64_M8,
    M9,
    CUSTOM
}
