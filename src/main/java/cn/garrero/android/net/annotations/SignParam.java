/*
 * Configures request signing for a method through SignParamProcessor: the sign and timestamp
 * parameter names, output case, key/value or value-only layout, secure key, converter and post
 * flag.
 */
package cn.garrero.android.net.annotations;

import cn.garrero.android.net.core.Encrypt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SignParam {

    /**
     * An empty key disables signing entirely.
     */
    String key() default "sign";

    String tsKey() default "timestamp"; // 时间戳字段(没有定义Param注解时自动添加并参与签名)

    boolean upperCase() default true;

    SignType sign() default SignType.TYPE_KV;

    /**
     * Appended after all signed parameters; when empty, TYPE_KV drops its trailing &.
     */
    String secureKey() default "";

    Encrypt encrypt() default Encrypt.MD5;

    boolean post() default false;

    enum SignType {
        TYPE_KV,
        TYPE_VV
    }

}
