/*
 * On a successful load, replaces mSpyList with the parsed items, tags the first item "血压" and
 * posts the list as IHealthInfo through the default EventBus. A null list keeps the old data, and
 * an empty one clears the list without posting.
 */
package cn.valnovia.mamhao.smartdevice.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SphyHealthListModel extends HealthListModel {


    @Override
    public void postSuccessOnMainThread(List list, String loadurl) {
        if (list == null) {
            return;
        }
        mSpyList.clear();
        mSpyList.addAll(list);
        if (mSpyList != null && mSpyList.size() != 0) {
            mSpyList.get(0).setType("血压");
            EventBus eb = EventBus.getDefault();
            eb.post(new IHealthInfo(mSpyList));
        }
    }
}
