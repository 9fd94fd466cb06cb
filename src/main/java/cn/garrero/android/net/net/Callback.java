/*
 * Base listener with empty success hooks for a single object or a list, and default failure and
 * status handlers that only write debug logs.
 */
package cn.garrero.android.net.net;

import android.util.Log;

import java.util.List;

@SuppressWarnings("unchecked")
public abstract class Callback<T> {

    public void onSuccess(T data) {
    }

    public void onSuccess(List<T> data) {
    }

    public void onFailed(int errorCode, String desc) {
        Log.d("LZW","onFailed--:"+errorCode+"--msg-->>"+desc);
    }

    public void onStatusCode(int statusCode){
        Log.d("LZW","onStatusCode--:"+statusCode);
    }
}
