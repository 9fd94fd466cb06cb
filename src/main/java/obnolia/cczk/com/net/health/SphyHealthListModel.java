/*
 * Replaces the contents of mSpyList with each non-null page of rows, tags the first item's type
 * and posts the list on EventBus.
 */
package obnolia.cczk.com.net.health;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SphyHealthListModel extends HealthListModel {

    @Override
    public void postSuccessOnMainThread(List rows, String rowTotal) {
        if (rows != null) {
            mSpyList.clear();
            mSpyList.addAll(rows);
            // An empty page clears the list and posts nothing.
            if (mSpyList != null && mSpyList.size() != 0) {
                mSpyList.get(0).setType("血压");
                EventBus.getDefault().post(new IHealthInfo(mSpyList));
            }
        }
    }
}
