/*
 * Wraps an Integer in IBeanInfo; getData hands back the value held by the superclass.
 */
package com.project.mmhretail.chat.common.bean;

import com.synono.base.IBeanInfo;

public class IWxPlayInfo extends IBeanInfo<Integer> {

    public IWxPlayInfo(Integer object) {
        super(object);
    }

    @Override
    public Integer getData() {
        return super.getData();
    }

}
