/*
 * Single-value holder for a String; its getData override only returns the stored value.
 */
package com.tordazo.bean;

import com.tordazo.base.IBeanInfo;

public class IErrorCodeInfo extends IBeanInfo<String>{
    public IErrorCodeInfo(String s) {
        super(s);
    }

    @Override
    public String getData() {
        return super.getData();
    }
}
