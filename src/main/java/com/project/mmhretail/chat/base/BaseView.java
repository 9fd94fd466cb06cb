/*
 * Marker interface with no methods, extended by view interfaces such as IAdvertView.
 */
package com.project.mmhretail.chat.base;

public interface BaseView {
}
