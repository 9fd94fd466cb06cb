/*
 * Default IConverterFactory: one map from enum constant to converter, filled in the constructor
 * with Base64, URL and MD5 parameter encoders, Base64 and URL response decoders and the JSON
 * deserializer. Lookups cast the stored object to the interface the caller needs and fall back to
 * pass-through defaults when nothing is registered. Registering again for the same constant
 * replaces the earlier converter.
 */
package cn.garrero.android.net.inner;

import cn.garrero.android.net.core.Decrypt;
import cn.garrero.android.net.core.Encrypt;
import cn.garrero.android.net.core.IConverterFactory;
import cn.garrero.android.net.core.IDecrypt;
import cn.garrero.android.net.core.IEncrypt;
import cn.garrero.android.net.core.IResponseConverter;
import cn.garrero.android.net.core.ISerializer;
import cn.garrero.android.net.core.Serialize;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认的转换工厂
 */
public class ConvertFactory implements IConverterFactory {
    /**
     * Holds Encrypt, Decrypt and Serialize constants together; constants of different enums never
     * compare equal, so Encrypt.BASE64 and Decrypt.BASE64 are separate entries.
     */
    private final Map<Enum, Object> mConverters;
    /**
     * Used when no decoder is registered; returns the input bytes unchanged.
     */
    private final IDecrypt defaultDecrypt = new IDecrypt() {

        @Override
        public byte[] decrypt(byte[] data) {
            return data;
        }
    };

    /**
     * Used when no deserializer is registered; returns the raw byte[] as the result and ignores
     * the requested class.
     */
    private final ISerializer defaultSerizlizer = new ISerializer() {
        @Override
        public Object serialize(byte[] data, Class<?> objectClass) {
            return data;
        }
    };

    /**
     * Used when no encoder is registered; returns the input string unchanged.
     */
    private final IEncrypt defaultEncrypt = new IEncrypt() {
        @Override
        public String encrypt(String param) {
            return param;
        }
    };

    public ConvertFactory() {
        mConverters =  new HashMap<Enum, Object>();

        registerConverter(Encrypt.BASE64, new Encryptor.Base64Encrypt());
        registerConverter(Encrypt.URLENCODE, new Encryptor.UrlEncode());
        registerConverter(Encrypt.MD5, new Encryptor.MD5Encrypt());

        registerConverter(Decrypt.BASE64, new Decryptor.Base64Decrypt());
        registerConverter(Decrypt.URLDECODE, new Decryptor.UrlDecoder());

        registerConverter(Serialize.Json, new Serializor.JsonSerializer());
    }

    public void registerConverter(Enum<Serialize> type, ISerializer converter) {

        // A null type or converter is ignored without error.
        if(type == null || converter == null) {
            return ;
        }

        mConverters.put(type, converter);
    }

    public void registerConverter(Enum<Decrypt> type, IDecrypt converter) {

        if(type == null || converter == null) {
            return ;
        }

        mConverters.put(type, converter);
    }

    public void registerConverter(Enum<Encrypt> type, IEncrypt converter) {

        if(type == null || converter == null) {
            return ;
        }

        mConverters.put(type, converter);
    }

    public void registerConverter(Enum type, Object converter) {

        // Stores only when the constant's enum matches the converter's interface, so a pair such
        // as Encrypt.MD5 with an IDecrypt is dropped silently.
        if(type == null || converter == null) {
            return ;
        }

        if(type instanceof Encrypt && converter instanceof IEncrypt) {
            mConverters.put(type, converter);
        } else if(type instanceof Decrypt && converter instanceof IDecrypt) {
            mConverters.put(type, converter);
        } else if(type instanceof Serialize && converter instanceof ISerializer) {
            mConverters.put(type, converter);
        }
    }


    @Override
    public IResponseConverter getResponseConverter(final Serialize serialize, final  Decrypt decrypt) {
        return new IResponseConverter() {
            @Override
            public IDecrypt getDecrypt() {

                // Looked up on each call, so converters registered after this object was created
                // are still used; a null decrypt also yields the default.
                IDecrypt converter = (IDecrypt) mConverters.get(decrypt);
                return converter  == null ? defaultDecrypt: converter;
            }

            @Override
            public ISerializer getDeserializer() {
                ISerializer converter = (ISerializer) mConverters.get(serialize);
                return converter  == null ? defaultSerizlizer: converter;
            }
        };
    }

    @Override
    public IEncrypt getParamConverter(Encrypt encrypt) {

        // Constants with no entry, such as NONE, M9 and CUSTOM unless registered later, get the
        // pass-through encoder.
        IEncrypt converter = (IEncrypt) mConverters.get(encrypt);
        return converter  == null ? defaultEncrypt: converter;
    }
}
