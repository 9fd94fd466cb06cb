/*
 * Carries one article from the list reply through the adapters to the article screen. HomeAdapter
 * shows title, adDesc and photo, and the whole object goes into an Intent through Serializable.
 */
package com.synono.smartlifeapp.childcare.model;

import java.io.Serializable;

/**
 * One child-care article of the article lists (reply "rows"); isCollected "1" when the user
 * collected it. Passed to the article screen as extra "bean".
 */
public class ArticleListBean implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class's shape, and changing
     * these fields changes the serialized form.
     */
    private String advertisementId;
    private String title;
    private String adDesc;
    private String photo;
    private String url;
    private String isCollected;

    public String getAdvertisementId() {
        return advertisementId;
    }

    public void setAdvertisementId(String advertisementId) {
        this.advertisementId = advertisementId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }
}
