/*
 * Holds four strings, socketAddress, sessionId, nodeServer and wsUrl, behind plain getters and
 * setters with no validation; each is null until assigned.
 */
package com.project.mmhretail.chat.nurse.model;

public class GetIMItemBean {
    String socketAddress;
    String sessionId;
    String nodeServer;
    String wsUrl;

    public String getSocketAddress() {
        return socketAddress;
    }

    public void setSocketAddress(String socketAddress) {
        this.socketAddress = socketAddress;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNodeServer() {
        return nodeServer;
    }

    public void setNodeServer(String nodeServer) {
        this.nodeServer = nodeServer;
    }

    public String getWsUrl() {
        return wsUrl;
    }

    public void setWsUrl(String wsUrl) {
        this.wsUrl = wsUrl;
    }
}
