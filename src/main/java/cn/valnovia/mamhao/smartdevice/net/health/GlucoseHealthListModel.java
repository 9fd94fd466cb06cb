/*
 * On a successful load, replaces mGlucoseList with the parsed items, tags the first item "血糖" and
 * posts the list as IHealthInfo. A null list keeps the old data, and an empty one clears the list
 * without posting.
 */
package cn.valnovia.mamhao.smartdevice.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GlucoseHealthListModel extends HealthListModel {

    @Override
    public void postSuccessOnMainThread(List list, String loadurl) {
        if (list == null) {
            return;
        }
        mGlucoseList.clear();
        mGlucoseList.addAll(list);
        if (mGlucoseList != null && mGlucoseList.size() != 0) {
            mGlucoseList.get(0).setType("血糖");
            EventBus.getDefault().post(new IHealthInfo(mGlucoseList));
        }
    }
}
