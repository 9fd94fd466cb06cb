/*
 * Callback a model uses to hand its presenter a BaseApi state code, a list and a message.
 */
package com.project.mmhretail.chat.base;

import java.util.List;

public interface ModelPresenterBridge<T> {
    void bridge(int state, List<T> list, String msg);
}
