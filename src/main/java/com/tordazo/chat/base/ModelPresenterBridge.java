/*
 * Single-method link a model uses to hand a tag, a result list and a string value to its
 * presenter.
 */
package com.tordazo.chat.base;

import java.util.List;

public interface ModelPresenterBridge<T> {
    public abstract void bridge(int tag, List<T> result, String value);
}
