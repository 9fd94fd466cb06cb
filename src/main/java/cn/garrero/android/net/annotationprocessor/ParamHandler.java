/*
 * Builds one RequestParam per annotated method argument. preHandler copies the Param settings into
 * the params map under the annotation's name; postHandler later sets the call argument as the
 * value and removes the entry if it fails validation.
 */
package cn.garrero.android.net.annotationprocessor;

import cn.garrero.android.net.annotations.Param;
import cn.garrero.android.net.core.IParamAnnoHandler;
import cn.garrero.android.net.core.RequestParam;

import java.util.Map;

public class ParamHandler implements IParamAnnoHandler<Param> {

    @Override
    public Class getAnnotationType() {
        return Param.class;
    }

    @Override
    public void preHandler(Param annotation, Map<String, RequestParam> params) {
        RequestParam rp = new RequestParam(annotation.value(), annotation.encrypt());
        rp.setDefValue(annotation.def());
        rp.setPostParam(annotation.post());
        rp.signOrder = annotation.sign();
        rp.notEql = annotation.notEq();
        rp.range = annotation.range();
        rp.ignore = annotation.ignore();
        rp.index = annotation.index();
        // The map is keyed by name, so an entry already stored under the same name is replaced.
        params.put(annotation.value(), rp);
    }

    @Override
    public void postHandler(Param annotation, Object arg, Map<String, RequestParam> params) {
        // Relies on preHandler having run for the same annotation; with no entry, the argument is
        // ignored.
        RequestParam rp = params.get(annotation.value());
        if (rp == null) return;
        rp.setParamValue(arg);
        // Entries rejected by RequestParam.isValid are removed from the map rather than kept with
        // a bad value.
        if (!rp.isValid()) {
            params.remove(annotation.value());
        }
    }

}
