/*
 * Runtime-retained field annotation whose value is the JSON key. DefaultJSONParser reads and
 * writes only fields that carry it.
 */
package cn.garrero.android.net.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JSONField {

    String value();
    
}
