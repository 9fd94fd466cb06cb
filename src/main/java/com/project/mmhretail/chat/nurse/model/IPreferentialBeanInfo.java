/*
 * Wraps a CardCashBean in IBeanInfo; getData only delegates to the parent with the narrower type.
 */
package com.project.mmhretail.chat.nurse.model;

import com.synono.base.IBeanInfo;

public class IPreferentialBeanInfo extends IBeanInfo<CardCashBean> {
    public IPreferentialBeanInfo(CardCashBean data) {
        super(data);
    }

    @Override
    public CardCashBean getData(){
        return super.getData();
    }
}
