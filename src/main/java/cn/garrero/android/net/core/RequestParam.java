/*
 * Holds one request parameter: its key, raw value and the rules checked against it. getParamValue
 * turns the value into a string, caching it until setParamValue replaces the value, and
 * getEncryptValue passes that string through the encoder that UCNet's converter factory returns
 * for the parameter's Encrypt kind. isValid tests the value against notEql and range, and isEmpty
 * reports when neither a value nor a non-empty default is present.
 */
package cn.garrero.android.net.core;

import cn.garrero.android.net.UCNet;
import cn.garrero.android.net.json.JSON;

import java.text.NumberFormat;

/**
 * @description 实例化的请求参数
 */

public class RequestParam {

    public String key;
    public Object value;
    public String defValue;
    /**
     * When non-empty, a string form equal to this makes isValid return false.
     */
    public String notEql;
    /**
     * Bounds for isValid: one entry is a lower bound only, two or more give lower then upper, and
     * later entries are ignored; null or empty skips the check.
     */
    public double[] range;
    public int index = -1;
    public Encrypt encrypt = Encrypt.NONE;
    public boolean isPostParam = false;
    public SignOrder signOrder = SignOrder.NONE;
    public boolean ignore = false;

    /**
     * String form of value for non-number values; only setParamValue clears it, so assigning the
     * public value field directly leaves an old string here.
     */
    private String valueCache = null;

    public RequestParam(String key, Encrypt encrypt) {
        this.key = key;
        this.encrypt = encrypt;
    }

    public void setParamValue(Object value) {
        this.value = value;
        valueCache = null;
    }

    public void setDefValue(String def) {
        defValue = def;
    }

    public void setPostParam(boolean b) {
        isPostParam = b;
    }

    public String getParamValue() {
        if (valueCache != null) {
            return valueCache;
        }

        // Falls back to defValue, which may be null; this result is not cached, so a later default
        // change is seen.
        if (value == null) {
            return defValue;
        }

        String v = null;
        if (this.value instanceof byte[]) {
            // Bytes are decoded with the platform default charset.
            v = new String((byte[]) this.value);
        } else if (this.value instanceof Byte[]) {
            // Null elements of a Byte[] stay 0 in the copy, so the length is kept rather than
            // shrunk.
            byte[] data = new byte[((Byte[]) this.value).length];
            for (int i = 0; i < ((Byte[]) this.value).length; i++) {
                if (((Byte[]) this.value)[i] == null) {
                    continue;
                }
                data[i] = ((Byte[]) this.value)[i];
            }
            v = new String(data);
        } else if (this.value instanceof String) {
            v = (String) this.value;
        } else if (this.value instanceof Number) {
            // numbers are not cached
            return String.valueOf(this.value);
        } else {
            // Any other object is turned into JSON text.
            v = JSON.toString(this.value);
        }
        valueCache = v;
        return v;
    }

    public boolean isEmpty() {
        // Only null counts as a missing value, so value "" is not empty; the default, by contrast,
        // must be non-empty.
        if (value == null && (defValue == null || defValue.length() <= 0)) {
            return true;
        }

        return false;
    }

    public String getEncryptValue() {
        // Encoding runs on every call; only the plain string is cached.
        String value = getParamValue();
        IEncrypt encrypt = UCNet.Config.getConvertFactory().getParamConverter(getEncrypt());

        // A null encoder from the factory leaves the string unencoded.
        return encrypt != null ? encrypt.encrypt(value) : value;
    }

    public Encrypt getEncrypt() {
        // A null encrypt field is treated as NONE.
        return encrypt == null ? Encrypt.NONE : encrypt;
    }

    public boolean isValid() {
        // Compares against getParamValue, so with a null value the default is what gets tested.
        if (notEql != null && notEql.length() > 0 && notEql.equals(getParamValue())) {
            return false;
        }

        if (range != null && range.length > 0) {
            Number n = null;
            // Only Number and String values are range-checked; every other type passes.
            if (value instanceof Number) {
                n = (Number) value;
            } else if (value instanceof String) {
                try {
                    // NumberFormat follows the default locale and reads a leading number while
                    // ignoring trailing text, so "12abc" gives 12; it returns Long for whole
                    // numbers and Double otherwise, which then picks the gt branch.
                    NumberFormat format = NumberFormat.getNumberInstance();
                    Number x = format.parse((String) value);
                    n = x;
                } catch (Exception e) {
                    // not a number: treated as valid below
                }
            } else {
                return true;
            }

            if (n == null) {
                return true;
            }

            // With range {1, 10}: Integer 5 gives gt(5,1) true and gt(5,10) false, so valid; 10
            // gives gt(10,10) true, so invalid. For Double the test is strict, so 1.0 is invalid
            // and 10.0 valid.
            if (range.length == 1 && !gt(n, range[0])) {

                return false;

            } else if (range.length >= 2 && !gt(n, range[0])) {

                return false;

            } else if (range.length >= 2 && gt(n, range[1])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares in n's own type: integral types use >= after truncating the bound to that type (1.5
     * becomes 1 for Integer), floating types use strict >; nulls and other Number classes give
     * false and so fail the lower-bound check.
     */
    private boolean gt(Number n, Number t) {
        if (n == null || t == null) {
            return false;
        }
        if (n instanceof Byte) {
            return n.byteValue() >= t.byteValue();
        } else if (n instanceof Short) {
            return n.shortValue() >= t.shortValue();
        } else if (n instanceof Integer) {
            return n.intValue() >= t.intValue();
        } else if (n instanceof Long) {
            return n.longValue() >= t.longValue();
        } else if (n instanceof Float) {
            return n.floatValue() > t.floatValue();
        } else if (n instanceof Double) {
            return n.doubleValue() > t.doubleValue();
        }

        return false;
    }

    @Override
    public String toString() {
        // Calls getParamValue, so printing may fill valueCache.
        return String.format("{key=%s,value=%s, encValue=%s}", key,
                getParamValue(), getParamValue());
    }
}
