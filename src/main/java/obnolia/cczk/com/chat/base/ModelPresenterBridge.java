/*
 * Generic single-method callback that passes an int flag, a list of items and a URL string.
 */
package obnolia.cczk.com.chat.base;

import java.util.List;

public interface ModelPresenterBridge<T> {
     void bridge(int flag,List<T> list,String url);
}
