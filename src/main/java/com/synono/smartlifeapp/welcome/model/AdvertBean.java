/*
 * Gson target for one entry of the rows array, holding a banner string.
 */
package com.synono.smartlifeapp.welcome.model;

public class AdvertBean {

    String banner;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
