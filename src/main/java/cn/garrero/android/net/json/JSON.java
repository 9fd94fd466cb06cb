/*
 * Static shortcuts over the shared DefaultJSONParser. The parse helpers catch and print any parser
 * exception and return null instead of throwing it.
 */
package cn.garrero.android.net.json;

import java.util.List;

public class JSON {

    public static <T> T toObject(String json, Class<T> cls) {
        T t = null;
        try {
            t = DefaultJSONParser.get().parseObject(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> List<T> toArray(String json, Class<T> cls) {
        List<T> list = null;
        try {
            list = DefaultJSONParser.get().parseArray(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Chooses by the first character after trimming. "{" reads one object, "[" reads a list of cls
     * elements, and any other text returns null.
     */
    public static Object toObjectOrArray(String json, Class cls) {
        if (json == null || cls == null) {
            return null;
        }
        if (cls == String.class) {
            return json;
        }
        json = json.trim();
        if (json.startsWith("{")) {
            return JSON.toObject(json, cls);
        } else if (json.startsWith("[")) {
            return JSON.toArray(json, cls);
        } else {
            return null;
        }
    }

    public static String toString(Object obj) {
        return DefaultJSONParser.get().toString(obj);
    }

}
