/*
 * Event that carries a list of health items on the EventBus; the per-type models post it, and
 * getData returns the list held by IBeanInfo.
 */
package cn.valnovia.mamhao.smartdevice.net.health;

import com.synono.base.IBeanInfo;
import com.synono.smartlifeapp.myself.health.model.HealthItemBean;

import java.util.List;

public class IHealthInfo extends IBeanInfo<List<HealthItemBean>> {
    public IHealthInfo(List<HealthItemBean> healthItemBeen) {
        super(healthItemBeen);
    }

    @Override
    public List<HealthItemBean> getData() {
        return super.getData();
    }
}
