package lorvario.common.gdx.annotations;

import com.badlogic.gdx.Screen;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;

/**
 * On a type the bean itself receives the listener; on a field, the field value or its 'target'
 * property does. An empty method() falls back to "click" or "<fieldName>Click".
 */
@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface Click {

    // Only takes effect when a "clickAnimator" bean exists; it then runs before the screen, popup,
    // method and sound steps.
    boolean animated() default true;

    /**
     * If true, the method invocation on click is executed as an asynchronous task
     */
    boolean async() default false;

    /**
     * Name of method to invoke on click event
     */
    String method() default "";

    /**
     * Popup component to show
     */
    Class<? extends AbstractComponent> popup() default AbstractComponent.class;

    /**
     * Screen to activate on click.
     */
    Class<? extends Screen> screen() default Screen.class;

    /**
     * Sound id to play on click. Empty means 'nothing'
     */
    String soundId() default "";

    /**
     * Property of the annotated component to install the click listener on. If not set, the annotated component
     * itself is used as a click/touch source
     */
    String target() default "";

}
