/*
 * Wraps a location string in IBeanInfo; getData returns the stored string unchanged.
 */
package cn.valnovia.mamhao.smartdevice.bean;

import com.synono.base.IBeanInfo;

public class ILocationInfo extends IBeanInfo<String>{
    public ILocationInfo(String data) {
        super(data);
    }

    @Override
    public String getData() {
        return super.getData();
    }
}
