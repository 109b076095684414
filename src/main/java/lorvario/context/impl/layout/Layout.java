/*
 * A runtime marker for bean classes that asks ContextLayoutManager to load a layout resource
 * placed next to the class when no view is already registered for the bean. @Inherited makes it
 * visible on subclasses through the standard class annotation lookup.
 */
package lorvario.context.impl.layout;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Layout {
}
