/*
 * Wraps one String payload in IBeanInfo; getData hands back whatever the base class holds.
 */
package com.synono.smartlifeapp.myself.remind.model;

import com.synono.base.IBeanInfo;

public class IAlarmBean extends IBeanInfo<String> {
    public IAlarmBean(String data) {
        super(data);
    }

    @Override
    public String getData() {
        return super.getData();
    }
}
