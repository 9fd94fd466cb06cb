/*
 * Supplies the response converter and parameter encoder chosen by enum values.
 */
package cn.garrero.android.net.core;

/**
 * 转换通路的工厂
 */
public interface IConverterFactory {
   IResponseConverter getResponseConverter(Serialize serialize, Decrypt decrypt);
   IEncrypt getParamConverter(Encrypt encrypt);
}
