/*
 * Wraps one String payload in IBeanInfo, returning it unchanged through getData.
 */
package com.synono.smartlifeapp.myself.remind.model;

import com.synono.base.IBeanInfo;

public class IChoseWeekInfo extends IBeanInfo<String>{
    public IChoseWeekInfo(String data) {
        super(data);
    }

    @Override
    public String getData() {
        return super.getData();
    }
}
