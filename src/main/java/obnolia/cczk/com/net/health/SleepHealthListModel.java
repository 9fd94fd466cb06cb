/*
 * Replaces the contents of mSleepList with each non-null page of rows, tags the first item's type
 * and posts the list on EventBus.
 */
package obnolia.cczk.com.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SleepHealthListModel extends HealthListModel {

    @Override
    public void postSuccessOnMainThread(List rows, String rowTotal) {
        if (rows != null) {
            mSleepList.clear();
            mSleepList.addAll(rows);
            // An empty page clears the list and posts nothing.
            if (mSleepList != null && mSleepList.size() != 0) {
                mSleepList.get(0).setType("睡眠");
                EventBus.getDefault().post(new IHealthInfo(mSleepList));
            }
        }
    }
}
