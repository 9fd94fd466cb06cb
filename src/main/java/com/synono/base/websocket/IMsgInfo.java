/*
 * IBeanInfo typed to MsgBean; MainActivity receives it through EventBus and turns it into a
 * message notification.
 */
package com.synono.base.websocket;

import com.synono.base.IBeanInfo;

public class IMsgInfo extends IBeanInfo<MsgBean> {
    @Override
    public MsgBean getData() {
        return super.getData();
    }

    public IMsgInfo(MsgBean msgBean) {
        super(msgBean);
    }
}
