/*
 * Wraps one value of type T, which getData returns unchanged.
 */
package obnolia.cczk.com.base;

public class IBeanInfo<T> {
    T t;

    public IBeanInfo(T t) {
        this.t = t;
    }

    public T getData() {
        return t;
    }
}
