package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng social's SHARE_MEDIA (the Umeng share/login SDK is not served by any
 * registry): the platforms the app names.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
