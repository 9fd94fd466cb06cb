/*
 * On a successful load, replaces mWeightList with the parsed items, tags the first item "成长" and
 * posts the list as IHealthInfo. A null list keeps the old data, and an empty one clears the list
 * without posting.
 */
package cn.valnovia.mamhao.smartdevice.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WeightHealthListModel extends HealthListModel {


    @Override
    public void postSuccessOnMainThread(List list, String loadurl) {
        if (list == null) {
            return;
        }
        mWeightList.clear();
        mWeightList.addAll(list);
        if (mWeightList != null && mWeightList.size() != 0) {
            mWeightList.get(0).setType("成长");
            EventBus.getDefault().post(new IHealthInfo(mWeightList));
        }
    }
}
