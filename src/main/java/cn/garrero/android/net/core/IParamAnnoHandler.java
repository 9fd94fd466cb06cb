package cn.garrero.android.net.core;

import java.lang.annotation.Annotation;
import java.util.Map;

/**
 * @description 解析注解处理器
 */

public interface IParamAnnoHandler<T extends Annotation> extends IAnnoHandler {

    /**
     * 在赋值之前执行该方法
     * @param annotation 注解类型
     */
    void preHandler(T annotation,  Map<String, RequestParam> params);

    /**
     * 赋值之后执行该方法
     * @param annotation 注解类型
     */
    void postHandler(T annotation, Object object, Map<String, RequestParam> paramsArray);
}
