/*
 * Wraps a status code as text; CloudUtils posts it on EventBus after an account registration.
 */
package cn.valnovia.mamhao.smartdevice.bean;

import com.synono.base.IBeanInfo;

public class IStateCodeInfo extends IBeanInfo<String> {

    public IStateCodeInfo(String data) {
        super(data);
    }

    @Override
    public String getData() {
        return super.getData();
    }
}
