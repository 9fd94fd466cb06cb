/*
 * Values for a parameter's signOrder field: NONE, BEFOR or AFTER.
 */
package cn.garrero.android.net.core;

/**
 * @description 签名顺序
 */
public enum  SignOrder {
    NONE,
    BEFOR,
    AFTER
}
