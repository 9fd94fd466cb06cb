/*
 * Wraps an error-code string in IBeanInfo; getData returns the stored string unchanged.
 */
package cn.valnovia.mamhao.smartdevice.bean;

import com.synono.base.IBeanInfo;

public class IErrorCodeInfo extends IBeanInfo<String> {

    public IErrorCodeInfo(String data) {
        super(data);
    }

    @Override
    public String getData() {
        return super.getData();
    }
}
