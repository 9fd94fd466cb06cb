/*
 * Records which serializer and decryptor a method's response uses, taken from its ResponseBody
 * annotation.
 */
package cn.garrero.android.net.annotationprocessor;

import cn.garrero.android.net.annotations.ResponseBody;
import cn.garrero.android.net.core.Decrypt;
import cn.garrero.android.net.core.IMethodAnnoHandler;
import cn.garrero.android.net.core.Serialize;

public class ResponseBodyHandler implements IMethodAnnoHandler<ResponseBody> {

    private Serialize serializer;
    private Decrypt decryptor;

    public Serialize getSerializer() {
        // Falls back to Json before any annotation has been handled, matching the annotation's own
        // default.
        return serializer == null ? Serialize.Json : serializer;
    }

    public Decrypt getDecryptor() {
        // Likewise returns NONE when handlerAnnotation has not run.
        return decryptor == null ? Decrypt.NONE : decryptor;
    }

    @Override
    public Class getAnnotationType() {
        return ResponseBody.class;
    }

    @Override
    public void handlerAnnotation(ResponseBody annotation) {
        serializer = annotation.serialize();
        decryptor = annotation.decrypt();
    }

}
