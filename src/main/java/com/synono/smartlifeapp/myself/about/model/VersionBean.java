package com.synono.smartlifeapp.myself.about.model;

/**
 * The newest app version the server offers (reply "data" of /getNewVersion).
 */
public class VersionBean {
    private String version;
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
