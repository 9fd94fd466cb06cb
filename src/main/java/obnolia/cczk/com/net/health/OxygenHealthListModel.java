/*
 * Replaces the contents of mOxygenList with each non-null page of rows, labels the first item's
 * type and posts the list on EventBus.
 */
package obnolia.cczk.com.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OxygenHealthListModel extends HealthListModel {

    @Override
    public void postSuccessOnMainThread(List rows, String rowTotal) {
        if (rows != null) {
            mOxygenList.clear();
            mOxygenList.addAll(rows);
            // An empty page clears the list but sends no event.
            if (mOxygenList != null && mOxygenList.size() != 0) {
                mOxygenList.get(0).setType("血氧");
                EventBus.getDefault().post(new IHealthInfo(mOxygenList));
            }
        }
    }
}
