/*
 * Builds a MethodProxy for one interface method and supplies the observer that turns each call
 * into an HTTP request. create registers the built-in annotation handlers, then any user handler
 * factories, attaches the observer, and calls setup so annotations are parsed once. On each call
 * the observer reads the handlers that matched, fills defaults for the missing ones, resolves the
 * URL through UCNet.Config, and configures a fresh request object with params, converter and
 * callback before sending it.
 */
package cn.garrero.android.net;

import android.util.Log;

import cn.garrero.android.net.annotationprocessor.ConstParamHandler;
import cn.garrero.android.net.annotationprocessor.ParamHandler;
import cn.garrero.android.net.annotationprocessor.ParameterUrlProcessor;
import cn.garrero.android.net.annotationprocessor.RequestTypeHandler;
import cn.garrero.android.net.annotationprocessor.RequestUrlHandler;
import cn.garrero.android.net.annotationprocessor.ResponseBodyHandler;
import cn.garrero.android.net.annotationprocessor.SignParamProcessor;
import cn.garrero.android.net.core.Decrypt;
import cn.garrero.android.net.core.IConverterFactory;
import cn.garrero.android.net.core.IHandlerFactory;
import cn.garrero.android.net.core.IResponseConverter;
import cn.garrero.android.net.core.IUrlProvider;
import cn.garrero.android.net.core.RequestType;
import cn.garrero.android.net.core.Serialize;
import cn.garrero.android.net.json.JSON;
import cn.garrero.android.net.net.AbsHttpRequest;
import cn.garrero.android.net.net.Callback;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class MethodFactory {

    /**
     * registerHandler keys each handler by its annotation type, so a factory handler of the same
     * category for an already covered annotation type replaces the built-in one registered above.
     * setup comes last because it matches the method's annotations against every registered
     * handler.
     */
    public static MethodProxy create(Method method) {
        MethodProxy proxy = new MethodProxy(method);

        //注册处理器。
        //注册全局处理器
        proxy.registerHandler(new RequestUrlHandler());
        proxy.registerHandler(new RequestTypeHandler());
        proxy.registerHandler(new ResponseBodyHandler());

        //注册参数处理器
        proxy.registerHandler(new ParamHandler());
        proxy.registerHandler(new ConstParamHandler());

        //注册加密工具处理器
        proxy.registerHandler(new SignParamProcessor());
        proxy.registerHandler(new ParameterUrlProcessor());

        //允许开发人员事实注册处理器
        List<IHandlerFactory> handlerFactories = UCNet.Config.getHandlerFactory();
        // Factories are read only here, when the proxy is built; a null from createHandler is
        // dropped by registerHandler.
        for (IHandlerFactory factory : handlerFactories) {
            proxy.registerHandler(factory.createHandler());
        }

        proxy.setInvokeListener(createInvokeListener());

        //初始化
        proxy.setup();
        return proxy;
    }

    /**
     * The observer runs at the end of MethodProxy.invoke, after the per-call params are filled,
     * and its return value becomes the result of the interface method call.
     */
    private static MethodProxy.InvokeObserver createInvokeListener() {
        return new MethodProxy.InvokeObserver() {
            @Override
            public Object onInvoke(MethodProxy proxy) {
                // getHandler returns only handlers that matched an annotation during setup, so
                // each null here means the method lacks that annotation and the defaults below
                // apply.
                RequestUrlHandler requestUrlHandler = proxy.getHandler(RequestUrlHandler.class);
                RequestTypeHandler requestTypeHandler = proxy.getHandler(RequestTypeHandler.class);

                ResponseBodyHandler responseBodyHandler = proxy.getHandler(ResponseBodyHandler.class);
                ParameterUrlProcessor parameterUrlProcessor =
                        proxy.getHandler(ParameterUrlProcessor.class);

                RequestType requestType = requestTypeHandler != null
                        ? requestTypeHandler.getRequestType() : RequestType.GET;
                boolean isSyncRequest =
                        requestTypeHandler != null ? requestTypeHandler.isSync() : false;
                boolean isAjaxRequest =
                        requestTypeHandler != null ? requestTypeHandler.isAjax() : false;


                // Also covers a type handler that is present but yields no type.
                if (requestType == null) {
                    requestType = RequestType.GET;
                }

                Serialize serialize = responseBodyHandler == null
                        ? Serialize.Json : responseBodyHandler.getSerializer();
                Decrypt descryp = responseBodyHandler == null
                        ? Decrypt.NONE : responseBodyHandler.getDecryptor();

                // The converter is picked by the serializer and decryptor pair, which default to
                // Json and NONE without a response body handler.
                IConverterFactory factory = UCNet.Config.getConvertFactory();
                IResponseConverter converter = factory.getResponseConverter(serialize, descryp);

                Class type = proxy.getResponseType();
                Map<String, Object> getParams = proxy.getRequestParams();
                Map<String, Object> postParams = proxy.getPostParams();
                // Ajax params are collected only for ajax requests and hold every non-ignored
                // param, query and post alike.
                Map<String, Object> ajaxParams = isAjaxRequest ? proxy.getAjaxParams() : null;

                Callback callback = proxy.getCallback();

                IUrlProvider provider = UCNet.Config.getUrlProvider();

                //获取最终请求网址
                String requestUrl = requestUrlHandler != null
                        ? provider.getUrl(requestType, requestUrlHandler.getDefaultUrl(), requestUrlHandler.getKey())
                        : provider.getUrl(requestType, null, null);

                if (requestUrl == null) {
                    requestUrl = "";
                }

                if (parameterUrlProcessor != null) {
                    requestUrl += parameterUrlProcessor.getParameterUrl();
                }

                // A new request object is created for each call; if the factory yields null,
                // nothing is sent and the interface call returns null.
                AbsHttpRequest httpRequest = UCNet.Config.getRequest().createRequestMethod();
                if (httpRequest == null) {
                    return null;
                }

                // The JSON body built for ajax requests is not logged.
                if (UCNet.DEBUG) {
                    Log.i("LZW-NET", "url=" + requestUrl);
                    Log.i("LZW-NET", "query params = " + getParams);
                    Log.i("LZW-NET", "post params = " + postParams);
                }

                httpRequest.setUrl(requestUrl);
                httpRequest.setType(requestType.name());
                httpRequest.setSync(isSyncRequest);
                httpRequest.setResponseDataType(type);
                httpRequest.setRequestParams(getParams);
                httpRequest.setFormParams(postParams);
                httpRequest.setConverter(converter);
                httpRequest.setCallback(callback);
                // The JSON body is set in addition to the form params; if serializing fails the
                // error is printed and the request is still sent without post data.
                if (ajaxParams != null) {
                    try {
                        String json = JSON.toString(ajaxParams);
                        httpRequest.setPostData(json.getBytes("UTF-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // This result travels back unchanged through MethodProxy.invoke to the caller of
                // the interface method.
                return httpRequest.sendRequest();
            }
        };
    }
}
