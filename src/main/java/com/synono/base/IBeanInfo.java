/*
 * Wraps one value given at construction and returns it from getData.
 */
package com.synono.base;

public class IBeanInfo<T> {
    T t;

    public IBeanInfo(T t) {
        this.t = t;
    }

    public T getData() {
        return t;
    }
}
