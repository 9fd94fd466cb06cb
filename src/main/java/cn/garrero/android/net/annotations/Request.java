/*
 * Sets a method's request type, GET by default, and its sync and ajax flags, both false by
 * default; RequestTypeHandler reads all three.
 */
package cn.garrero.android.net.annotations;

import cn.garrero.android.net.core.RequestType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Request {

    boolean sync() default false;

    RequestType value() default RequestType.GET;

    boolean ajax() default false;
}
