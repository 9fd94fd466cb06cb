/*
 * Wraps a list of SleepLogMinute records in IBeanInfo, so the whole list travels as one object;
 * getData returns that list.
 */
package cn.valnovia.mamhao.smartdevice.bean;

import com.synono.base.IBeanInfo;
import com.solnolix.sts300.mat.dataObject.SleepLogMinute;

import java.util.ArrayList;

public class ISleepLogInfo extends IBeanInfo<ArrayList<SleepLogMinute>> {
    public ISleepLogInfo(ArrayList<SleepLogMinute> data) {
        super(data);
    }

    @Override
    public ArrayList<SleepLogMinute> getData() {
        return super.getData();
    }
}
