/*
 * Receives Huawei push callbacks. Only onToken acts, logging a fixed marker without the token
 * itself, while the push-state and event callbacks are left empty.
 */
package com.synono.smartlifeapp.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

public class HUAWEIPushRevicer extends PushReceiver {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        Log.e("MLOG","><><>token<><><");
    }

    @Override
    public void onPushState(Context context, boolean b) {

    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {

    }
}
