/*
 * Field annotation that configures an existing ModelAwareComponentTable: component and model types
 * are always set, while cols, rows and pad override the table's values only when non-zero.
 */
package lorvario.common.gdx.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface ModelTable {

    int cols() default 0;

    Class<?> componentModelType();

    Class<? extends AbstractComponent> componentType();

    /**
     * Padding of the table
     */
    int pad() default 0;

    int rows() default 0;

}
