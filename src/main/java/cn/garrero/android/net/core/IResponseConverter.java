/*
 * Pairs the decoder and deserializer chosen for one response.
 */
package cn.garrero.android.net.core;

/**
 * 回应的转换通路接口
 */
public interface IResponseConverter {
    IDecrypt getDecrypt();
    ISerializer getDeserializer();
}
