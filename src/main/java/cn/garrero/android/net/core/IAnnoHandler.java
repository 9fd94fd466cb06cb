/*
 * Base for annotation handlers, reporting which annotation type each handles.
 */
package cn.garrero.android.net.core;

import java.lang.annotation.Annotation;

/**
 * 解析注解的基本类型
 */
public interface IAnnoHandler<T extends Annotation> {

    Class<T> getAnnotationType();
}
