/*
 * Stores the value and key of a method's RequestUrl annotation. Both getters return null until
 * handlerAnnotation has been called.
 */
package cn.garrero.android.net.annotationprocessor;

import cn.garrero.android.net.annotations.RequestUrl;
import cn.garrero.android.net.core.IMethodAnnoHandler;

public class RequestUrlHandler implements IMethodAnnoHandler<RequestUrl> {

    private String defaultUrl;
    private String key;

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public String getKey() {
        return key;
    }

    @Override
    public Class<RequestUrl> getAnnotationType() {
        return RequestUrl.class;
    }

    @Override
    public void handlerAnnotation(RequestUrl annotation) {
        key = annotation.key();
        defaultUrl = annotation.value();
    }

}
