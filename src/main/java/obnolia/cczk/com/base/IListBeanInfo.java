/*
 * Wraps a list reference; getData returns that same list object.
 */
package obnolia.cczk.com.base;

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
