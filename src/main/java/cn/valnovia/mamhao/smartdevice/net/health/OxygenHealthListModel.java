/*
 * On a successful load, replaces mOxygenList with the parsed items, tags the first item "血氧" and
 * posts the list as IHealthInfo. A null list keeps the old data, and an empty one clears the list
 * without posting.
 */
package cn.valnovia.mamhao.smartdevice.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OxygenHealthListModel extends HealthListModel {

    @Override
    public void postSuccessOnMainThread(List list, String loadurl) {
        if (list == null) {
            return;
        }
        mOxygenList.clear();
        mOxygenList.addAll(list);
        if (mOxygenList != null && mOxygenList.size() != 0) {
            mOxygenList.get(0).setType("血氧");
            EventBus.getDefault().post(new IHealthInfo(mOxygenList));
        }
    }
}
