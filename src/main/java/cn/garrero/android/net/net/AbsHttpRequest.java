/*
 * Holds the settings of one HTTP call and turns the raw bytes fetched by a subclass into a result,
 * which is either returned directly or handed to a Callback. Subclasses supply the transport
 * through onSyncRequest and onAsyncRequest. sendRequest picks one of these by the sync flag and
 * passes the bytes through parseResponse, which applies the converter's decryptor and then its
 * deserializer with responseDataType. buildUrl appends requestParams as a query string.
 * getPostData form-encodes formParams, or falls back to raw postData. All settings are plain
 * setters read at call time, so they must be set before sendRequest.
 */
package cn.garrero.android.net.net;

import android.util.Log;

import cn.garrero.android.net.UCNet;
import cn.garrero.android.net.core.IResponseConverter;
import cn.garrero.android.net.json.JSON;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbsHttpRequest {
    private Class responseDataType;

    private String type;
    private String url;
    private boolean sync;

    private Map<String, Object> requestParams;
    private Map<String, Object> formParams;
    private byte[] postData;
    private Callback callback;
    private IResponseConverter converter;

    protected String buildUrl() {
        if (requestParams == null) {
            return url;
        }
        Set<Map.Entry<String, Object>> params = requestParams.entrySet();
        StringBuffer sb = new StringBuffer(url);
        if (url.indexOf('?') > 0) {//带请求参数
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '&') {
                sb.append("&");
            }
        } else {
            if (params.size() > 0) {
                sb.append("?");
            }
        }
        for (Map.Entry<String, Object> param : params) {
            sb.append(param.getKey());
            sb.append("=");
            sb.append(param.getValue() == null ? "" : URLEncoder.encode((param.getValue().toString())));
            sb.append("&");
        }
        return sb.toString();
    }

    /*
    解密，解析
    * */
    protected Object parseResponse(byte[] response) {
        // Decrypts and then deserializes into responseDataType only when both a converter and
        // bytes are present; otherwise the raw byte array (or null) is returned as the result.
        if (converter != null && response != null) {
            byte[] data = converter.getDecrypt().decrypt(response);
            if (UCNet.DEBUG) {
                if (data != null) {
                    Log.i("LZW-NET", url + "response decrypt =" + new String(data));
                }
            }
            return converter.getDeserializer().serialize(data, responseDataType);
        } else {
            return response;
        }
    }

    /*
    发送 http 请求数据
    * */
    public final Object sendRequest() {
        // The sync path blocks the calling thread inside onSyncRequest. A null body is replaced
        // with an empty array so that the debug logging and parseResponse never see null.
        if (isSync()) {//同步
            byte[] response = onSyncRequest();
            if (response == null) {
                response = new byte[0];
            }
            if (UCNet.DEBUG) {
                Log.i("LZW-NET", url + "response raw =" + new String(response));
            }

            Object data = parseResponse(response);
            if (UCNet.DEBUG) {
                Log.i("LZW-NET", url + "response obj =" + JSON.toString(data));
            }

            return data;
        } else {//异步请求
            // The async path wraps the caller's callback, parses the bytes only if that callback
            // is set, and returns null at once; the result arrives later on whatever thread the
            // subclass invokes this wrapper from.
            onAsyncRequest(new Callback<byte[]>() {
                @Override
                public void onSuccess(byte[] data) {
                    if (UCNet.DEBUG) {
                        Log.i("LZW-NET", url + ":response raw =" + new String(data));
                    }
                    if (callback != null) {
                        Object d = parseResponse(data);
                        // The cast to raw List makes the compiler pick the onSuccess(List)
                        // overload; without it every result, lists included, would go to
                        // onSuccess(T).
                        if (d instanceof List) {
                            callback.onSuccess((List)d);
                        } else {
                            callback.onSuccess(d);
                        }
                        if (UCNet.DEBUG) {
                            Log.i("LZW-NET", url + ":response obj =" + JSON.toString(d));
                        }
                    }
                }

                @Override
                public void onFailed(int errorCode, String desc) {
                    // Failures and status codes are forwarded unchanged and are dropped when no
                    // callback is set.
                    if (callback != null) {
                        callback.onFailed(errorCode, desc);
                    }
                }

                @Override
                public void onStatusCode(int statusCode) {
                    if (callback != null) {
                        callback.onStatusCode(statusCode);
                    }
                }
            });
            return null;
        }
    }

    /**
     * Subclass starts the transfer and must report through the given callback's onSuccess,
     * onFailed or onStatusCode.
     */
    protected abstract void onAsyncRequest(Callback<byte[]> callback);


    /**
     * Subclass performs the blocking transfer and returns the body bytes, or null, which
     * sendRequest turns into an empty array.
     */
    protected abstract byte[] onSyncRequest();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        // Returns the URL with the query string built in, not the raw url field, so transports
        // should read this getter.
        return buildUrl();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(Map<String, Object> requestParams) {
        this.requestParams = requestParams;
    }

    public byte[] getPostData() {
        // Non-empty formParams take precedence over postData. They are encoded like the query
        // string but with the trailing '&' removed: {a:1, b:null} gives "a=1&b=" in map order.
        // getBytes uses the platform default charset.
        if (formParams != null && formParams.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<String, Object> param : formParams.entrySet()) {
                sb.append(param.getKey());
                sb.append("=");
                sb.append(param.getValue() == null ? "" : URLEncoder.encode(param.getValue().toString()));
                sb.append("&");
            }
            if(sb.length() > 0 && sb.charAt(sb.length() - 1) == '&')
                sb.deleteCharAt(sb.length() - 1);
            return sb.toString().getBytes();
        } else {
            return postData;
        }
    }

    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public IResponseConverter getConverter() {
        return converter;
    }

    public void setConverter(IResponseConverter converter) {
        this.converter = converter;
    }

    public Class getResponseDataType() {
        return responseDataType;
    }

    public void setResponseDataType(Class responseDataType) {
        this.responseDataType = responseDataType;
    }

    public Map<String, Object> getFormParams() {
        return formParams;
    }

    public void setFormParams(Map<String, Object> formParams) {
        this.formParams = formParams;
    }
}
