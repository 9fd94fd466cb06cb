/*
 * When a page of rows arrives, replaces the contents of mBabyVoiceList with it, labels the first
 * item's type and posts the list on EventBus.
 */
package obnolia.cczk.com.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BabyVoiceHealthListModel extends HealthListModel {

    @Override
    public void postSuccessOnMainThread(List rows, String rowTotal) {
        if (rows != null) {
            mBabyVoiceList.clear();
            mBabyVoiceList.addAll(rows);
            // A null page leaves the list untouched, and an empty page clears it without posting
            // any event.
            if (mBabyVoiceList != null && mBabyVoiceList.size() != 0) {
                mBabyVoiceList.get(0).setType("胎心");
                EventBus.getDefault().post(new IHealthInfo(mBabyVoiceList));
            }
        }
    }
}
