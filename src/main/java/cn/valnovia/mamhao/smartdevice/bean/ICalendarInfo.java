/*
 * Wraps a calendar DateBean in IBeanInfo; getData only narrows the return type to DateBean.
 */
package cn.valnovia.mamhao.smartdevice.bean;

import com.synono.base.IBeanInfo;
import com.othershe.calendarview.bean.DateBean;

public class ICalendarInfo extends IBeanInfo<DateBean>{
    public ICalendarInfo(DateBean data) {
        super(data);
    }

    @Override
    public DateBean getData() {
        return super.getData();
    }
}
