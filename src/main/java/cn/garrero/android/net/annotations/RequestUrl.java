/*
 * Supplies a method's required URL and an optional key, empty by default, both read by
 * RequestUrlHandler.
 */
package cn.garrero.android.net.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequestUrl {
    String key() default "";

    String value();
}
