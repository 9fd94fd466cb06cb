/*
 * Single-value holder for a String; the getData override adds nothing beyond returning the stored
 * value.
 */
package com.tordazo.bean;

import com.tordazo.base.IBeanInfo;

public class ILocationInfo extends IBeanInfo<String> {

    public ILocationInfo(String s) {
        super(s);
    }

    @Override
    public String getData() {
        return super.getData();
    }
}
