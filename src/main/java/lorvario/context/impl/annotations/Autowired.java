package lorvario.context.impl.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Autowired annotation. Used to auto fill fields with beans, pools or values
 * retrieved from the context.
 * 
 */

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Autowired {

    /**
     * Bean id to inject. When it is non-empty it wins over value and over type-based lookup.
     */
    String id() default "";

    Property[] properties() default {};

    /**
     * When false, a missing bean leaves the field untouched and skips its properties.
     */
    boolean required() default true;

    /**
     * Context-based value injection. A value of the form
     * "context:beanId.property" reads a property of another bean, any other
     * value is resolved by the context for the field type.
     */
    String value() default "";
}
