package lorvario.context.impl.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Sets a property value specified as an accessor of a bean.
 * 
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface Property {
    /**
     * Name of the property.
     */
    String name();

    /**
     * Id of a bean to set into the property.
     */
    String ref() default "";

    /**
     * Text value parsed into the property type.
     */
    String value() default "";

}
