/*
 * Replaces the contents of mTemList with each non-null page of rows, tags the first item's type
 * and posts the list on EventBus.
 */
package obnolia.cczk.com.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TemHealthListModel extends HealthListModel {

    @Override
    public void postSuccessOnMainThread(List rows, String rowTotal) {
        if (rows != null) {
            mTemList.clear();
            mTemList.addAll(rows);
            // An empty page clears the list and posts nothing.
            if (mTemList != null && mTemList.size() != 0) {
                mTemList.get(0).setType("体温");
                EventBus.getDefault().post(new IHealthInfo(mTemList));
            }
        }
    }
}
