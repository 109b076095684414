package lorvario.context.impl.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Sets a property value specified as an accessor of a bean. A field set in such
 * way MUST have a non-null value.
 * 
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface TypeProperty {
    /**
     * Name of the property.
     */
    String name();

    /**
     * Class set into the property.
     */
    Class<?> value() default Object.class;

}
