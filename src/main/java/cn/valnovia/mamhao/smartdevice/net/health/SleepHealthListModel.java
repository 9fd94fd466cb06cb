/*
 * On a successful load, replaces mSleepList with the parsed items, tags the first item "睡眠" and
 * posts the list as IHealthInfo. A null list keeps the old data, and an empty one clears the list
 * without posting.
 */
package cn.valnovia.mamhao.smartdevice.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SleepHealthListModel extends HealthListModel {

    @Override
    public void postSuccessOnMainThread(List list, String loadurl) {
        if (list == null) {
            return;
        }
        mSleepList.clear();
        mSleepList.addAll(list);
        if (mSleepList != null && mSleepList.size() != 0) {
            mSleepList.get(0).setType("睡眠");
            EventBus.getDefault().post(new IHealthInfo(mSleepList));
        }
    }
}
