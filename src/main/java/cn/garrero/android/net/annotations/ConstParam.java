/*
 * Lists a method's fixed parameters as "key=value" strings, read by ConstParamHandler; post sets
 * whether they are marked as post parameters and defaults to false.
 */
package cn.garrero.android.net.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ConstParam {

    boolean post() default false;

    String[] value() default {};
}
