/*
 * Holds the JSON deserializer ConvertFactory registers for Serialize.Json.
 */
package cn.garrero.android.net.inner;

import cn.garrero.android.net.core.ISerializer;
import cn.garrero.android.net.json.JSON;

/**
 * @description 各种数据反序列化方式
 */
public class Serializor {

    static class JsonSerializer implements ISerializer {
        @Override
        public Object serialize(byte[] data, Class<?> objectClass) {
            if (data == null) {
                return null;
            }
            // Bytes become a string in the default charset and are handed with the target class to
            // JSON.toObjectOrArray.
            return JSON.toObjectOrArray(new String(data), objectClass);
        }
    }
}
