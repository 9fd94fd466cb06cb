/*
 * Gives a method a URL template whose {{name}} placeholders ParameterUrlProcessor fills from
 * request parameters.
 */
package cn.garrero.android.net.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ParameterUrl {
    String value();
}
