package cn.garrero.android.net.core;

import java.lang.annotation.Annotation;

/**
 * @description 注解的方法
 */
public interface IMethodAnnoHandler<T extends Annotation> extends IAnnoHandler {

    /**
     * 处理方法的注解
     */
    void handlerAnnotation(T t);
}
