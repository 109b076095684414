package lorvario.util.lang;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field annotation controlling how a field is rendered into a string:
 * <b>property</b> names the property to use, <b>skip</b> excludes the field.
 */

@Inherited
@Documented
@Target(value=ElementType.FIELD)
@Retention(value=RetentionPolicy.RUNTIME)

public @interface ToString {
    /**
     * RUNTIME retention keeps this visible to reflection. The default empty property names no
     * property.
     */
    String property() default "";
    /**
     * Fields are included unless skip is true.
     */
    boolean skip() default false;
}
