/*
 * Base callback for network changes; both hooks are empty, so a subclass overrides only the events
 * it needs.
 */
package com.synono.smartlifeapp.utils.net;

import com.project.mmhretail.chat.utils.net.NetWorkUtil;

public class NetChangeObserver {
    /**
     * 网络连接连接时调用
     */
    public void onConnect(NetWorkUtil.NetType type) {
    }

    /**
     * 当前没有网络连接
     */
    public void onDisConnect() {
    }

}
