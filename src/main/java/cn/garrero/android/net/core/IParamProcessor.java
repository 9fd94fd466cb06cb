/*
 * Handles one parameter annotation in two steps against the key-to-RequestParam map, with
 * postHandler returning a boolean result to its caller.
 */
package cn.garrero.android.net.core;

import java.lang.annotation.Annotation;
import java.util.Map;

/**
 * @description 各种注解的解析过程
 */
public interface IParamProcessor<T extends Annotation> extends IAnnoHandler {
    void preHandler(T t, Map<String, RequestParam> stringRequestParamMap);
    boolean postHandler(T t,Map<String, RequestParam> stringRequestParamMap);
}
