/*
 * Turns each "key=value" string of a method's ConstParam annotation into a fixed, unencrypted
 * request parameter in the shared params map. This happens in preHandler; postHandler does
 * nothing, because these values never depend on a call argument.
 */
package cn.garrero.android.net.annotationprocessor;

import cn.garrero.android.net.annotations.ConstParam;
import cn.garrero.android.net.core.Encrypt;
import cn.garrero.android.net.core.IParamAnnoHandler;
import cn.garrero.android.net.core.RequestParam;

import java.util.Map;

public class ConstParamHandler implements IParamAnnoHandler<ConstParam> {

    @Override
    public void preHandler(ConstParam annotation, Map<String, RequestParam> params) {
        String[] values = annotation.value();
        if (values.length <= 0) return;
        for (int i = 0; i < values.length; i++) {
            // Splitting with limit 2 keeps any later '=' in the value, so "q=a=b" gives key "q"
            // and value "a=b". A string with no '=' yields one element and is skipped.
            String[] temp = values[i].split("=", 2);
            if (temp.length >= 2) {
                String key = temp[0].trim();
                String value = temp[1].trim();
                RequestParam rp = new RequestParam(key, Encrypt.NONE);
                rp.setPostParam(annotation.post());
                rp.setParamValue(value);
                params.put(key, rp);
            }
        }
    }

    @Override
    public void postHandler(ConstParam annotation, Object arg, Map<String, RequestParam> params) {
    }

    @Override
    public Class getAnnotationType() {
        return ConstParam.class;
    }

}
