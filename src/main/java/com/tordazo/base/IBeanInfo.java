/*
 * Generic holder for one value given at construction and read back by getData.
 */
package com.tordazo.base;

public class IBeanInfo<T> {
    T data;

    public IBeanInfo(T t) {
        this.data = t;
    }

    public T getData() {
        return data;
    }
}
