/*
 * On a successful load, replaces mBabyVoiceList with the parsed items, tags the first item "胎心"
 * and posts the list as IHealthInfo. A null list keeps the old data, and an empty one clears the
 * list without posting.
 */
package cn.valnovia.mamhao.smartdevice.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BabyVoiceHealthListModel extends HealthListModel {


    @Override
    public void postSuccessOnMainThread(List list, String loadurl) {
        if (list == null) {
            return;
        }
        mBabyVoiceList.clear();
        mBabyVoiceList.addAll(list);
        if (mBabyVoiceList != null && mBabyVoiceList.size() != 0) {
            mBabyVoiceList.get(0).setType("胎心");
            EventBus.getDefault().post(new IHealthInfo(mBabyVoiceList));
        }
    }
}
