package com.project.mmhretail.chat.nurse.model;

/**
 * The data of an upload reply: where the uploaded file is served.
 */
public class PostFileHintBean {
    String url;

    public String getUrl() {
        return url;
    }
}
