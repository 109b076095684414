package lorvario.beanmodel;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fields only, kept at runtime so property hints can be read by reflection.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BeanPropertyInfo
{
	/**
	 * Hint which types are acceptable for this property
	 */
	Class<?>[] instanceTypes() default {};
	
	// Same as instanceTypes, but for the elements of a collection property.
	Class<?>[] elementInstanceTypes() default {};
	
	/**
	 * Special property which can be "appointed" to particular value list provider
	 * like "country"
	 */
	String valueListProvider() default "";
	
	
	boolean required() default false;
}
