/*
 * Wraps a list given at construction and returns that same reference from getData.
 */
package com.synono.base;

import java.util.List;

public class IListBeanInfo<T> {
    List<T> mList;

    public IListBeanInfo(List<T> mList) {
        this.mList = mList;
    }

    public List<T> getData() {
        return mList;
    }
}
