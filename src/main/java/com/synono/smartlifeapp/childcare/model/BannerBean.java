package com.synono.smartlifeapp.childcare.model;

/**
 * One banner of the child-care page (reply "rows" of /banner): picture and the page it opens.
 */
public class BannerBean {
    private String bannerId;
    private String banner;
    private String title;
    private String url;

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
