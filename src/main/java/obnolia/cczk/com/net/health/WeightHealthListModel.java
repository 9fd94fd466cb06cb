/*
 * Replaces the contents of mWeightList with each non-null page of rows, labels the first item's
 * type and posts the list on EventBus.
 */
package obnolia.cczk.com.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WeightHealthListModel extends HealthListModel {

    @Override
    public void postSuccessOnMainThread(List rows, String rowTotal) {
        if (rows != null) {
            mWeightList.clear();
            mWeightList.addAll(rows);
            // An empty page clears the list but sends no event.
            if (mWeightList != null && mWeightList.size() != 0) {
                mWeightList.get(0).setType("成长");
                EventBus.getDefault().post(new IHealthInfo(mWeightList));
            }
        }
    }
}
