/*
 * Single-value holder for a String result; getData simply returns what the constructor stored.
 */
package com.tordazo.bean;

import com.tordazo.base.IBeanInfo;

/**
 * 成功结果存储
 */

public class IStateCodeInfo extends IBeanInfo<String> {

    public IStateCodeInfo(String s) {
        super(s);
    }

    @Override
    public String getData() {
        return super.getData();
    }
}
