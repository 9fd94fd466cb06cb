/*
 * Empty WXCallbackActivity subclass, so all WeChat callback handling comes from the Umeng parent.
 */
package com.synono.smartlifeapp.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
