/*
 * Event payload carrying a list of HealthItemBean through EventBus. getData casts the stored base
 * value back to that list type.
 */
package obnolia.cczk.com.net.health;

import obnolia.cczk.com.base.IBeanInfo;

import java.util.List;

public class IHealthInfo extends IBeanInfo<List<HealthItemBean>> {
    public IHealthInfo(List<HealthItemBean> data) {
        super(data);
    }

    @Override
    public List<HealthItemBean> getData() {
        return (List<HealthItemBean>) super.getData();
    }
}
