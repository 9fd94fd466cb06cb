/*
 * Maps JSON text to plain Java objects and back by reflection over fields tagged with JSONField,
 * using org.json trees as the intermediate form. Reading runs from text through parseObject or
 * parseArray to a per-field dispatch on the kind of each JSON value (object, array or simple
 * value). That dispatch hands off to toMap, parseArray, createMap, createCollection and the two
 * value converters, and recurses for nested objects. Writing runs from toString through
 * toJSONString, toArrayString or mapToJson into toJSONObject and toJSONArray, which recurse into
 * fields, collections, arrays and maps. Field lists include superclass fields, so inherited tagged
 * fields take part in both directions.
 */
package cn.garrero.android.net.json;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultJSONParser {

    /**
     * The class has no instance fields, so this one shared instance carries no state from one call
     * to the next.
     */
    private static DefaultJSONParser sInstance = new DefaultJSONParser();


    /**
     * Returns the shared instance that the static helpers in JSON call into.
     */
    public static DefaultJSONParser get() {
        return sInstance;
    }

    //对象解析
    public <T> T parseObject(String json, Class<T> cls) throws Exception {
        // Null input gives null instead of throwing. A String target returns the untrimmed text as
        // it is, before any JSON check.
        if (json == null || cls == null) {
            return null;
        }
        if (cls == String.class) {
            return (T) json;
        }
        // Only text that starts with "{" and ends with "}" after trimming is parsed, and anything
        // else, such as an empty string or an array, gives null. Malformed text inside the braces
        // makes the JSONObject constructor throw.
        json = json.trim();
        if (json.length() > 0 && json.startsWith("{") && json.endsWith("}")) {
            return parseObject(new JSONObject(json), cls);
        } else {
            return null;
        }
    }

    /**
     * JSONObject and Object targets get the tree itself, and a String target gets its serialized
     * text. Any other class must have a no-argument constructor reachable by newInstance, which
     * fills the instance before its fields are set.
     */
    public <T> T parseObject(JSONObject jsonObject, Class<T> cls) throws Exception {
        if (jsonObject == null || cls == null) {
            return null;
        }
        if (cls == JSONObject.class || cls == Object.class) {
            return (T) jsonObject;
        }
        if (cls == String.class) {
            return (T) jsonObject.toString();
        }
        // getFieldsOf puts superclass fields first, so inherited tagged fields are filled as well.
        List<Field> fields = getFieldsOf(cls);
        T t = cls.newInstance();
        // Each field is converted inside its own try, so a conversion failure leaves that field at
        // its default and the loop goes on with the next one.
        for (Field field : fields) {
            try {
                int modifiers = field.getModifiers();
                // final skip
                if (Modifier.isFinal(modifiers) || Modifier.isStatic(modifiers)) {
                    continue;
                }

                // filed type
                Class fType = field.getType();
                // if fType is OBject,do not parse
                if (fType == Object.class) {
                    continue;
                }

                // Only fields carrying JSONField are read, and its value names the JSON key.
                // Untagged fields keep whatever the constructor set.
                JSONField annotation = field.getAnnotation(JSONField.class);
                if (annotation == null || annotation.value() == "") {
                    continue;
                }
                String jsonKey = annotation.value().trim();
                if (jsonKey == "") {
                    continue;
                }
                // opt gives null for a missing key, so an absent key leaves the field untouched.
                Object jsonValue = jsonObject.opt(jsonKey);
                if (jsonValue == null) {
                    continue;
                }
                // Needed so that private fields can be written.
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                //JSONOBject
                if (jsonValue instanceof JSONObject) {
                    // A nested object goes as it is to a JSONObject field, through toMap to a Map
                    // field, and into any other field type by calling parseObject again with the
                    // field's class.
                    if (fType == JSONObject.class) {
                        field.set(t, jsonValue);
                    } else if (Map.class.isAssignableFrom(fType)) {
                        // toMap reads the Map's generic arguments and always builds a HashMap. Its
                        // entries are then copied into a map of the declared kind made by
                        // createMap, for example a TreeMap for a SortedMap field.
                        Map map = toMap(jsonObject.optJSONObject(jsonKey), field.getGenericType());
                        if (map != null) {
                            Map newMap = createMap((Class<? extends Map>) field.getType());
                            newMap.putAll(map);
                            field.set(t, newMap);
                        }
                    } else {
                        field.set(t, parseObject((JSONObject) jsonValue, fType));
                    }
                }
                //JSONArray
                else if (jsonValue instanceof JSONArray) {
                    // A nested array goes as it is to a JSONArray field, or element by element
                    // into a Collection field or a Java array field.
                    if (fType == JSONArray.class) {
                        field.set(t, jsonValue);
                    } else if (Collection.class.isAssignableFrom(fType)) {
                        Type type = field.getGenericType();
                        // A raw Collection field gives no element type, so it is left unset.
                        if (!(type instanceof ParameterizedType)) {
                            continue;
                        }
                        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                        // The element class falls back to Object when the type argument is not a
                        // plain class, as with List<List<String>>. parseArray then leaves objects
                        // as JSONObject and simple values as parsed.
                        Class eleCls = Object.class;
                        if (types != null && types.length > 0 && types[0] instanceof Class) {
                            eleCls = (Class) types[0];
                        }
                        List list = parseArray(jsonObject.optJSONArray(jsonKey), eleCls);
                        // An empty result leaves the field unset, so the field keeps its default
                        // rather than getting an empty collection.
                        if (list != null && list.size() > 0) {
                            // Interface types become concrete ones here, for example List becomes
                            // LinkedList and Set becomes HashSet.
                            Collection collection = createCollection((Class<? extends Collection>) field.getType());
                            collection.addAll(list);
                            field.set(t, collection);
                        }
                    } else if (fType.isArray()) {
                        // Elements are converted to the component class and copied one by one with
                        // Array.set, which unboxes them for primitive arrays such as int[]. Unlike
                        // the Collection branch, an empty JSON array still assigns a zero-length
                        // array. Elements that parseArray dropped make the array shorter than the
                        // JSON one.
                        Class compType = field.getType().getComponentType();
                        List list = parseArray((JSONArray) jsonValue, compType);
                        Object array = Array.newInstance(compType, list.size());
                        for (int i = 0; i < list.size(); i++) {
                            Array.set(array, i, list.get(i));
                        }
                        field.set(t, array);
                    }
                }
                //基本数据类型
                else {
                    // Simple JSON values reach simple fields through setPrimitiveValue. A string
                    // for an enum field is matched by constant name, and an unknown name throws
                    // and leaves the field unset. Other pairings, such as a string for a custom
                    // class field, are ignored.
                    if (isPrimitive(fType)) {
                        Object value = getPrimitiveValue(field, jsonValue);
                        setPrimitiveValue(field, t, value);
                    } else if (Enum.class.isAssignableFrom(fType) && jsonValue instanceof String) {
                        field.set(t, Enum.valueOf(fType, (String) jsonValue));
                    }
                }
            } catch (Exception ignore) {

            }
        }
        return t;
    }

    //数组解析
    public <E> List<E> parseArray(String json, Class<E> cls) throws Exception {
        // Same contract as the object form. Null input gives null, and only trimmed text enclosed
        // in "[" and "]" is parsed.
        if (json == null || cls == null) {
            return null;
        }
        json = json.trim();
        if (json.length() > 0 && json.startsWith("[") && json.endsWith("]")) {
            return parseArray(new JSONArray(json), cls);
        } else {
            return null;
        }
    }

    /**
     * Never returns null, and a null or empty array gives an empty ArrayList. Each element is
     * converted by its kind: objects through parseObject, simple values through getPrimitiveValue.
     */
    public <E> List<E> parseArray(JSONArray jsonArray, Class<E> clz) throws Exception {
        List<E> list = new ArrayList<E>();
        if (jsonArray == null || jsonArray.length() <= 0) {
            return list;
        }
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            Object jsonValue = jsonArray.opt(i);
            if (jsonValue == null) {
                continue;
            }
            Object newValue;
            if (jsonValue instanceof JSONObject) {
                newValue = parseObject((JSONObject) jsonValue, clz);
            } else if (jsonValue instanceof JSONArray) {
                // A nested array becomes a nested List with the same element class. For example,
                // [[1,2]] read with Integer.class gives a List holding a List, which the cast to E
                // does not check.
                newValue = parseArray((JSONArray) jsonValue, clz);
            } else {
                newValue = getPrimitiveValue(clz, jsonValue);
            }
            // Elements that convert to null are dropped. For example, ["x"] read with
            // Integer.class fails to parse "x", gets null and yields an empty list.
            if (newValue != null) {
                list.add((E) newValue);
            }
        }
        return list;
    }


    //key,value 只能是String类型,value转换为clz的对象
    public Map toMap(JSONObject json, Type genericType) throws Exception {
        // Always returns a new HashMap. With Map<String, V>, each value is converted into V:
        // simple values directly, anything else from its JSON text. Raw maps and other generic
        // shapes keep the raw JSON values.
        Map map = new HashMap();
        if (json == null) {
            return map;
        }

        Class clz = null;
        if (genericType instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) genericType).getActualTypeArguments();
            // A value class is chosen only for a type with exactly two arguments. A non-String key
            // or a non-class value throws, which parseObject's per-field catch turns into an unset
            // field.
            if (types.length == 2) {
                if (types[0] != String.class) {
                    throw new Exception("field type Map<k,v> need String KEY Type,but actual type is:" + types[0]);
                }
                if (!(types[1] instanceof Class)) {
                    throw new Exception("field type Map<k,v> need Common Class Type ,but actual type is:" + types[1]);
                }
                clz = (Class) types[1];
            }
        }

        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            // Entries with empty keys are skipped.
            if (key == null || key.length() <= 0) {
                continue;
            }
            if (clz == null) {
                map.put(key, json.opt(key));
            } else {
                // A String V keeps the value's text as it is. A simple V converts simple values.
                // Otherwise the text goes through parseObject, and only JSON objects survive.
                Object value = json.opt(key);
                // For example, with Map<String, Integer>, {"a":"5"} passes both checks and
                // getPrimitiveValue turns "5" into the Integer 5.
                if (isPrimitive(clz) && clz != String.class && isPrimitive(value.getClass())) {
                    map.put(key, getPrimitiveValue(clz, value));
                } else {
                    map.put(key, parseObject(json.optString(key), clz));
                }
            }
        }
        return map;
    }

    //java类转换成JSONObject
    private Object toJSONObject(Object obj) throws Exception {
        // Gives a JSONObject for a bean, the object itself if it is already a JSONObject, a string
        // for a simple value, and null for null or a bare Object.
        if (obj == null || obj.getClass() == Object.class) {
            return null;
        }
        if (obj instanceof JSONObject) {
            return obj;
        }
        if (isPrimitive(obj.getClass())) {
            return String.valueOf(obj);
        }
        // Every field is walked, and only static, final, null-valued and untagged ones are
        // skipped. The annotation value is used as the key exactly as written, while parsing trims
        // it.
        List<Field> fields = getFieldsOf(obj.getClass());
        JSONObject jsonObject = new JSONObject();
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            if (Modifier.isFinal(modifiers) || Modifier.isStatic(modifiers)) {
                continue;
            }
            // Needed so that private fields can be read.
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            Object fValue = field.get(obj);
            // Null values are left out, not written as JSON null.
            if (fValue == null) {
                continue;
            }
            JSONField annotation = field.getAnnotation(JSONField.class);
            if (annotation == null) {
                continue;
            }
            String key = annotation.value();
            //toJSONObject() will return null
            if (field.getType() == Object.class) {
                continue;
            }
            if (isPrimitive(field.getType())) {
                // A Date is written as text in the default date-time format of the default locale,
                // which is the format setPrimitiveValue parses back. Other simple values go in
                // unchanged.
                Object primitiveValue = getPrimitiveValue(field, fValue);
                jsonObject.put(key, primitiveValue);
            } else if (field.getType().isArray()) {
                // Arrays and collections are copied into lists and written through toJSONArray, so
                // their simple elements come out as strings.
                jsonObject.put(key, toJSONArray(arrayToList(fValue)));
            } else if (Collection.class.isAssignableFrom(field.getType())) {
                Collection collection = (Collection) fValue;
                jsonObject.put(key, toJSONArray(new ArrayList(collection)));
            } else if (Map.class.isAssignableFrom(field.getType())) {
                jsonObject.put(key, mapToJson((Map) fValue));
            } else if (JSONArray.class.isAssignableFrom(field.getType())) {
                jsonObject.put(key, fValue);
            } else if (fValue instanceof Enum) {
                // Enums are written by constant name, which matches Enum.valueOf on the parsing
                // side.
                jsonObject.put(key, ((Enum) fValue).name());
            } else {
                // Any other field type is serialized by recursion, and a null result leaves the
                // key out.
                Object fJson = toJSONObject(fValue);
                if (fJson != null) {
                    jsonObject.put(key, fJson);
                }
            }
        }
        return jsonObject;
    }

    /**
     * A null result, as for null input, becomes "{}". A simple value gives its plain string, for
     * example 5 gives "5".
     */
    public String toJSONString(Object obj) throws Exception {
        Object jsonObject = toJSONObject(obj);
        return jsonObject != null ? jsonObject.toString() : "{}";
    }

    /**
     * A null collection gives "[]" instead of throwing.
     */
    public String toArrayString(Collection collection) throws Exception {
        if (collection == null) {
            return "[]";
        }
        JSONArray jsonArray = toJSONArray(collection);
        return jsonArray != null ? jsonArray.toString() : "[]";
    }

    /**
     * Null elements are skipped, nested collections and arrays become nested arrays, and maps
     * become objects. Other elements go through toJSONObject, so simple values become strings:
     * [1, 2] is written as ["1","2"].
     */
    private JSONArray toJSONArray(Collection collection) throws Exception {
        if (collection == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            Object child = it.next();
            if (child == null) {
                continue;
            }
            if (child instanceof Collection) {
                jsonArray.put(toJSONArray((Collection) child));
            } else if (child instanceof JSONArray) {
                jsonArray.put(child);
            } else if (child instanceof Map) {
                jsonArray.put(mapToJson((Map) child));
            } else if (child.getClass().isArray()) {
                jsonArray.put(toJSONArray(arrayToList(child)));
            } else {
                jsonArray.put((toJSONObject(child)));
            }
        }
        return jsonArray;
    }

    //对象转换String
    public String toString(Object object) {
        // Never throws. Null or a bare Object gives "", and simple values, Date included, give
        // their own toString. Serialization failures are printed and replaced by "[]" or "{}"
        // according to the input's shape.
        if (object == null) {
            return "";
        }
        Class cls = object.getClass();
        if (cls == Object.class) {
            return "";
        }
        if (isPrimitive(cls)) {
            return object.toString();
        } else if (cls.isArray()) {
            try {
                return toArrayString(arrayToList(object));
            } catch (Exception e) {
                e.printStackTrace();
                return "[]";
            }
        } else if (Collection.class.isAssignableFrom(cls)) {
            try {
                return toArrayString(new ArrayList((Collection) object));
            } catch (Exception e) {
                e.printStackTrace();
                return "[]";
            }
        } else if (Map.class.isAssignableFrom(cls)) {
            try {
                return mapToJson((Map) object).toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "{}";
            }
        } else {
            try {
                return toJSONString(object);
            } catch (Exception e) {
                e.printStackTrace();
                return "{}";
            }
        }
    }

    /**
     * create common Collections
     * <ul>
     * <li>List</li>
     * <li>Set</li>
     * <li>Queue</li>
     * </ul>
     */
    @SuppressWarnings("unchecked")
    private Collection createCollection(Class<? extends Collection> collectionClz) throws Exception {
        // A concrete class is built with its public no-argument constructor, as getConstructor
        // requires. Abstract types and interfaces are mapped to a default implementation, tested
        // in the order below.
        if (!Modifier.isAbstract(collectionClz.getModifiers())) {
            Constructor constructor = collectionClz.getConstructor();
            return (Collection) constructor.newInstance();
        }
        if (List.class.isAssignableFrom(collectionClz)) {
            return new LinkedList();
        }
        if (Queue.class.isAssignableFrom(collectionClz)) {
            return new LinkedList();
        }
        if (Set.class.isAssignableFrom(collectionClz)) {
            // TreeSet orders its elements, so elements that are not Comparable make addAll throw,
            // and the caller's per-field catch leaves the field unset.
            if (SortedSet.class.isAssignableFrom(collectionClz)) {
                return new TreeSet();
            } else {
                return new HashSet();
            }
        }
        // Collection itself, and other abstract collections, become an ArrayList.
        if (Collection.class.isAssignableFrom(collectionClz)) {
            return new ArrayList();
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * create common Maps
     * <ul>
     * <li>HashMap</li>
     * <li>SortMap</li>
     * </ul>
     */
    @SuppressWarnings("unchecked")
    private Map createMap(Class<? extends Map> mapClz) throws Exception {
        // Follows createCollection: a concrete class comes from its public no-argument
        // constructor, a SortedMap type becomes a TreeMap, and any other abstract map becomes a
        // HashMap.
        if (!Modifier.isAbstract(mapClz.getModifiers())) {
            Constructor constructor = mapClz.getConstructor();
            return (Map) constructor.newInstance();
        }
        if (SortedMap.class.isAssignableFrom(mapClz)) {
            return new TreeMap();
        }
        return new HashMap();
    }

    /**
     * Simple types are primitives, Boolean, Character, every Number subclass (BigDecimal and
     * BigInteger included), String and exactly java.util.Date, not its subclasses. These are
     * copied as single values instead of being walked field by field.
     */
    private boolean isPrimitive(Class<?> type) {
        return type.isPrimitive() || type == Boolean.class || type == Character.class || Number.class.isAssignableFrom(type) || type == java.lang.String.class || type == java.util.Date.class;
    }

    /**
     * Used both when reading and when writing. A Date value for a Date field is rendered with the
     * default date-time format, and anything else passes through unchanged.
     */
    private final Object getPrimitiveValue(Field field, Object jsonValue) {
        if (jsonValue == null) {
            return null;
        } else if (field.getType() == Date.class && jsonValue instanceof Date) {
            return SimpleDateFormat.getDateTimeInstance().format(jsonValue);
        } else {
            return jsonValue;
        }
    }

    private final void setPrimitiveValue(Field field, Object obj, Object fieldValue) throws Exception {
        // org.json represents JSON null by JSONObject.NULL, whose text is "null", so this check
        // leaves the field at its default. A string value "null" in any case is skipped the same
        // way.
        if (fieldValue == null || "NULL".equalsIgnoreCase(fieldValue.toString())) {
            return;
        }
        Class fType = field.getType();
        // number
        if (Number.class.isAssignableFrom(fType) || fType == int.class || fType == double.class || fType == short.class || fType == long.class || fType == byte.class || fType == float.class) {
            Number number;
            if (fieldValue instanceof String) {
                // Uses the US locale and reads only a leading number, so "1,234" gives 1234 and
                // "12abc" gives 12. Text that does not start with a number throws.
                number = NumberFormat.getInstance(Locale.US).parse((String) fieldValue);
            } else if (fieldValue instanceof Number) {
                number = (Number) fieldValue;
            } else {
                return;
            }
            // Each target narrows with its own method, so 3.7 into an int field gives 3 and 300
            // into a byte field gives 44.
            if (fType == int.class) {
                field.setInt(obj, number.intValue());
            } else if (fType == Integer.class) {
                field.set(obj, number.intValue());
            } else if (fType == double.class) {
                field.setDouble(obj, number.doubleValue());
            } else if (fType == Double.class) {
                field.set(obj, number.doubleValue());
            } else if (fType == float.class) {
                field.setFloat(obj, number.floatValue());
            } else if (fType == Float.class) {
                field.set(obj, number.floatValue());
            } else if (fType == long.class) {
                field.setLong(obj, number.longValue());
            } else if (fType == Long.class) {
                field.set(obj, number.longValue());
            } else if (fType == short.class) {
                field.setShort(obj, number.shortValue());
            } else if (fType == Short.class) {
                field.set(obj, number.shortValue());
            } else if (fType == byte.class) {
                field.setByte(obj, number.byteValue());
            } else if (fType == Byte.class) {
                field.set(obj, number.byteValue());
            } else if (fType == BigDecimal.class) {
                // BigDecimal is built through a double and BigInteger through a long, so their
                // precision is capped by those types.
                field.set(obj, BigDecimal.valueOf(number.doubleValue()));
            } else if (fType == BigInteger.class) {
                field.set(obj, BigInteger.valueOf(number.longValue()));
            }
        }
        // boolean
        else if (fType == boolean.class || fType == Boolean.class) {
            boolean b;
            if (fieldValue instanceof String) {
                // Only "true", in any case, gives true; any other text gives false.
                b = Boolean.parseBoolean((String) fieldValue);
            } else if (fieldValue instanceof Boolean) {
                b = (Boolean) fieldValue;
            } else {
                return;
            }
            if (fType == boolean.class) {
                field.setBoolean(obj, b);
            } else if (fType == Boolean.class) {
                field.set(obj, b);
            }
        }
        // String
        else if (fType == String.class) {
            // Any simple value is stored as its text, for example 12 becomes "12".
            field.set(obj, String.valueOf(fieldValue));
        }
        // char
        else if (fType == Character.class || fType == char.class) {
            // The first character of the value's text is taken, so the number 65 gives '6' here,
            // and empty text gives the zero character.
            char ch = 0;
            if (fieldValue.toString().length() > 0) {
                ch = fieldValue.toString().charAt(0);
            }
            if (fType == char.class) {
                field.setChar(obj, ch);
            } else if (fType == Character.class) {
                field.set(obj, ch);
            }
        }
        // Date
        else if (java.util.Date.class.isAssignableFrom(fType) && fieldValue instanceof String) {
            // Text not in the default date-time format throws, and parseObject's catch leaves the
            // field unset.
            field.set(obj, SimpleDateFormat.getDateTimeInstance().parse((String) fieldValue));
        } else {
            // All other pairings are assigned directly. A type mismatch makes Field.set throw,
            // which the caller's catch absorbs.
            field.set(obj, fieldValue);
        }
    }

    /**
     * Converts one array element or map value. For an array element, a null result means the
     * element is dropped.
     */
    private final Object getPrimitiveValue(Class clz, Object jsonValue) {
        if (clz == null || jsonValue == null) {
            return null;
        }
        // A value already of the target class is returned as it is.
        if (clz == jsonValue.getClass()) {
            return jsonValue;
        }
        // If either side is not a simple type, the value passes through unconverted, for example
        // for a custom element class. A string for an enum class is converted below.
        if (!(isPrimitive(clz) && isPrimitive(jsonValue.getClass())) && !(Enum.class.isAssignableFrom(clz) && jsonValue instanceof String)) {
            return jsonValue;
        }
        if (clz == String.class) {
            return String.valueOf(jsonValue);
        }
        //Number
        if (Number.class.isAssignableFrom(clz) || (clz.isPrimitive() && clz != boolean.class && clz != char.class)) {
            // Numeric primitive classes count as number targets too. A parse failure is printed
            // and gives null.
            Number number = null;
            try {
                if (jsonValue instanceof String) {
                    number = NumberFormat.getInstance(Locale.US).parse((String) jsonValue);
                } else if (jsonValue instanceof Number) {
                    number = (Number) jsonValue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (number == null) {
                return null;
            }
            // For example, "3.9" read with Integer.class parses to 3.9 and narrows to 3.
            if (clz == byte.class || clz == Byte.class) {
                return number.byteValue();
            } else if (clz == short.class || clz == Short.class) {
                return number.shortValue();
            } else if (clz == int.class || clz == Integer.class) {
                return number.intValue();
            } else if (clz == long.class || clz == Long.class) {
                return number.longValue();
            } else if (clz == float.class || clz == Float.class) {
                return number.floatValue();
            } else if (clz == double.class || clz == Double.class) {
                return number.doubleValue();
            } else if (clz == BigInteger.class) {
                return BigInteger.valueOf(number.longValue());
            } else if (clz == BigDecimal.class) {
                return BigDecimal.valueOf(number.doubleValue());
            }
        }
        // boolean
        else if (clz == boolean.class || clz == Boolean.class) {
            // Only the text "true", in any case, gives true, so the number 1 gives false.
            return new Boolean(String.valueOf(jsonValue));
        }
        //character
        else if (clz == char.class || clz == Character.class) {
            if (jsonValue instanceof Character) {
                return jsonValue;
            } else {
                if (jsonValue instanceof String) {
                    String jsonStr = (String) jsonValue;
                    if (jsonStr.length() > 0) {
                        return jsonStr.charAt(0);
                    }
                }
                //number is char
                if (jsonValue instanceof Number) {
                    // A number is taken as a character code through shortValue, so 65 gives 'A'.
                    return (char) ((Number) jsonValue).shortValue();
                }
                return null;
            }
        }
        // enum
        else if (Enum.class.isAssignableFrom(clz)) {
            // An unknown constant name throws IllegalArgumentException out of parseArray and
            // toMap.
            return Enum.valueOf(clz, String.valueOf(jsonValue));
        }
        // Date is the only simple target left at this point, so a date string read as a Date
        // element or map value gives null.
        return null;
    }

    /**
     * Recurses up the superclass chain until it reaches Object, where it returns null. The result
     * lists superclass fields before the class's own.
     */
    private List<Field> getFieldsOf(Class cls) {
        if (cls == Object.class) {
            return null;
        }
        List<Field> allFields = new ArrayList<Field>();
        List<Field> superFields = getFieldsOf(cls.getSuperclass());
        if (superFields != null) {
            allFields.addAll(superFields);
        }
        allFields.addAll(Arrays.asList(cls.getDeclaredFields()));
        return allFields;
    }

    /**
     * Works for primitive arrays too, because Array.get boxes each element, so int[] {1, 2}
     * becomes a list of the Integers 1 and 2.
     */
    private List arrayToList(Object array) {
        List list = new ArrayList();
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            list.add(Array.get(array, i));
        }
        return list;
    }

    /**
     * Keys become text through JSON.toString, so the key 5 becomes "5". Entries with a null key or
     * value are skipped, and a failing entry is printed and dropped while the others continue.
     * Collections become arrays, and other values go through toJSONObject, so {a=1} gives
     * {"a":"1"}.
     */
    public JSONObject mapToJson(Map<?, ?> from) {
        JSONObject json = new JSONObject();
        for (Map.Entry<?, ?> entry : from.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            try {
                if (entry.getValue() instanceof Collection) {
                    json.put(JSON.toString(entry.getKey()), toJSONArray((Collection<?>) entry.getValue()));
                } else {
                    json.put(JSON.toString(entry.getKey()), toJSONObject(entry.getValue()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
