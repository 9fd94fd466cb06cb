/*
 * Selects the serializer and decryptor for a method's response, Json and NONE by default.
 * ResponseBodyHandler falls back to these same values before any annotation is handled.
 */
package cn.garrero.android.net.annotations;

import cn.garrero.android.net.core.Decrypt;
import cn.garrero.android.net.core.Serialize;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ResponseBody {

    Serialize serialize() default Serialize.Json;

    Decrypt decrypt() default Decrypt.NONE;

}
