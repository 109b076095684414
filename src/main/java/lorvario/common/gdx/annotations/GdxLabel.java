package lorvario.common.gdx.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Builds a TransformLabel into the field. With a holder set, holder events replace text().
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface GdxLabel {

    /**
     * These are the accepted values for labelAlign and lineAlign, converted by GdxHelper.getAlign.
     */
    String BOTTOM = "bottom";

    String CENTER = "center";

    String LEFT = "left";

    String RIGHT = "right";

    String TOP = "top";

    /**
     * Format applied to the holder value. If empty, the value is shown as is.
     */
    String format() default "";

    /**
     * Name of holder to use as label text source.
     */
    String holder() default "";

    /**
     * Type of holder provider bean
     */
    Class<?> holderProviderType() default Object.class;

    /**
     * Align of label on element.
     */
    String labelAlign() default "";

    /**
     * Align of text lines.
     */
    String lineAlign() default "";

    String name() default "";

    /**
     * Skin id to search for 'style'
     */
    String skin() default "";

    String style() default "";

    String text() default "";

    /**
     * Passed straight to Label.setWrap.
     */
    boolean wrap() default false;
}
