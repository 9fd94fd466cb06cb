/*
 * Keeps the request type and the sync and ajax flags from a method's Request annotation for later
 * queries. Until handlerAnnotation runs, the type is null and both flags are false.
 */
package cn.garrero.android.net.annotationprocessor;

import cn.garrero.android.net.annotations.Request;
import cn.garrero.android.net.core.IMethodAnnoHandler;
import cn.garrero.android.net.core.RequestType;

public class RequestTypeHandler implements IMethodAnnoHandler<Request> {

    private boolean isSync;
    private boolean isAjax;
    private RequestType type;

    public RequestType getRequestType() {
        return type;
    }

    public boolean isSync() {
        return isSync;
    }

    public boolean isAjax() {
        return isAjax;
    }

    @Override
    public void handlerAnnotation(Request annotation) {
        isSync = annotation.sync();
        type = annotation.value();
        isAjax = annotation.ajax();
    }

    @Override
    public Class getAnnotationType() {
        return Request.class;
    }

}
