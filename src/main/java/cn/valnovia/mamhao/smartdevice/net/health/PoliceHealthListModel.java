/*
 * On a successful load, replaces mPoliceList with the parsed items, tags the first item "尿湿" and
 * posts the list as IHealthInfo. A null list keeps the old data, and an empty one clears the list
 * without posting.
 */
package cn.valnovia.mamhao.smartdevice.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PoliceHealthListModel extends HealthListModel {

    @Override
    public void postSuccessOnMainThread(List list, String loadurl) {
        if (list == null) {
            return;
        }
        mPoliceList.clear();
        mPoliceList.addAll(list);
        if (mPoliceList != null && mPoliceList.size() != 0) {
            mPoliceList.get(0).setType("尿湿");
            EventBus.getDefault().post(new IHealthInfo(mPoliceList));
        }
    }
}
