/*
 * Holds the list reference given at construction, without copying, and returns it from getData.
 */
package com.tordazo.base;

import java.util.List;

public class IListBeanInfo<T> {
    List<T> mList;

    public IListBeanInfo(List<T> data) {
        this.mList = data;
    }

    public List<T> getData() {
        return mList;
    }
}
