/*
 * Replaces the contents of mPoliceList with each non-null page of rows, labels the first item's
 * type and posts the list on EventBus.
 */
package obnolia.cczk.com.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PoliceHealthListModel extends HealthListModel {

    @Override
    public void postSuccessOnMainThread(List rows, String rowTotal) {
        if (rows != null) {
            mPoliceList.clear();
            mPoliceList.addAll(rows);
            // An empty page clears the list but sends no event.
            if (mPoliceList != null && mPoliceList.size() != 0) {
                mPoliceList.get(0).setType("尿湿");
                EventBus.getDefault().post(new IHealthInfo(mPoliceList));
            }
        }
    }
}
