/*
 * The HTTP methods a request can declare.
 */
package cn.garrero.android.net.core;

/**
 * 请求类型
 */
public enum  RequestType {
    GET, POST, DELETE, PUT, HEAD
}
