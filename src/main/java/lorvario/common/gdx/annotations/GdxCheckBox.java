/*
 * Field annotation that makes the handler create a CheckBox from these skin, style, name and text
 * settings and inject it.
 */
package lorvario.common.gdx.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface GdxCheckBox {

    /**
     * Empty means the field name is used as the actor's name.
     */
    String name() default "";

    /**
     * Skin id to search for 'style'
     */
    String skin() default "";

    String style() default "";

    String text() default "";

}
