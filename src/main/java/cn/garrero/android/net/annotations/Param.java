/*
 * Describes one method argument as a request parameter: its name, encryption, post flag, how it
 * joins the signature, validation limits, default value, ignore flag and signing index.
 * ParamHandler copies each of these into a RequestParam.
 */
package cn.garrero.android.net.annotations;

import cn.garrero.android.net.core.Encrypt;
import cn.garrero.android.net.core.SignOrder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {

    String value() default "";

    Encrypt encrypt() default Encrypt.NONE;

    boolean post() default true;

    SignOrder sign() default SignOrder.NONE;

    String notEq() default "";              // 参数值不能等于的值

    double[] range() default {};            // 参数取值范围

    String def() default "";                // 默认值

    boolean ignore() default false;

    /**
     * With the default of -1, a signed parameter is placed by name order instead of by index.
     */
    int index() default -1;                 // 参数位置(如果需要参与签名，参与签名参数中按照从小到大排序)
}
