/*
 * On a successful load, replaces mTemList with the parsed items, tags the first item "体温" and
 * posts the list as IHealthInfo. A null list keeps the old data, and an empty one clears the list
 * without posting.
 */
package cn.valnovia.mamhao.smartdevice.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TemHealthListModel extends HealthListModel {

    @Override
    public void postSuccessOnMainThread(List list, String loadurl) {
        if (list == null) {
            return;
        }
        mTemList.clear();
        mTemList.addAll(list);
        if (mTemList != null && mTemList.size() != 0) {
            mTemList.get(0).setType("体温");
            EventBus.getDefault().post(new IHealthInfo(mTemList));
        }
    }


}
