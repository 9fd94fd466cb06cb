/*
 * Replaces the contents of mWalkList with each non-null page of rows, tags the first item's type
 * and posts the list on EventBus.
 */
package obnolia.cczk.com.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WalkHealthListModel extends HealthListModel {

    @Override
    public void postSuccessOnMainThread(List rows, String rowTotal) {
        if (rows != null) {
            mWalkList.clear();
            mWalkList.addAll(rows);
            // An empty page clears the list and posts nothing.
            if (mWalkList != null && mWalkList.size() != 0) {
                mWalkList.get(0).setType("计步");
                EventBus.getDefault().post(new IHealthInfo(mWalkList));
            }
        }
    }
}
