/*
 * On a successful load, replaces mWalkList with the parsed items, tags the first item "计步" and
 * posts the list as IHealthInfo. A null list keeps the old data, and an empty one clears the list
 * without posting.
 */
package cn.valnovia.mamhao.smartdevice.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WalkHealthListModel extends HealthListModel {

    @Override
    public void postSuccessOnMainThread(List list, String loadurl) {
        if (list == null) {
            return;
        }
        mWalkList.clear();
        mWalkList.addAll(list);
        if (mWalkList != null && mWalkList.size() != 0) {
            mWalkList.get(0).setType("计步");
            EventBus.getDefault().post(new IHealthInfo(mWalkList));
        }
    }
}
