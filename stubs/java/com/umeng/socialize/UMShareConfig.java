package com.umeng.socialize;

/**
 * Stand-in for Umeng social's UMShareConfig: whether getPlatformInfo authorises first.
 */
public class UMShareConfig {
    boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}
