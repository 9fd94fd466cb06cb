/*
 * Carries one MsgBean; getData returns what the constructor stored through the parent.
 */
package obnolia.cczk.com.base.websocket;

import obnolia.cczk.com.base.IBeanInfo;

public class IMsgInfo extends IBeanInfo<MsgBean> {
    @Override
    public MsgBean getData() {
        return super.getData();
    }

    public IMsgInfo(MsgBean t) {
        super(t);

    }
}
