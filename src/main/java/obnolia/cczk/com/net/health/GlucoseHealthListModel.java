/*
 * Replaces the contents of mGlucoseList with each non-null page of rows, labels the first item's
 * type and posts the list on EventBus.
 */
package obnolia.cczk.com.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GlucoseHealthListModel extends HealthListModel {

    @Override
    public void postSuccessOnMainThread(List rows, String rowTotal) {
        if (rows != null) {
            mGlucoseList.clear();
            mGlucoseList.addAll(rows);
            // An empty page clears the list but sends no event.
            if (mGlucoseList != null && mGlucoseList.size() != 0) {
                mGlucoseList.get(0).setType("血糖");
                EventBus.getDefault().post(new IHealthInfo(mGlucoseList));
            }
        }
    }
}
