/*
 * Turns response bytes into an object of the requested class.
 */
package cn.garrero.android.net.core;

/**
 * @description 数据反序列化
 */
public interface ISerializer {
    Object serialize(byte[] data, Class<?> objectClass);
}
