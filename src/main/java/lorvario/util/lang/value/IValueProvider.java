/*
 * Supplies a value of type T on request through getValue.
 */
package lorvario.util.lang.value;

public interface IValueProvider<T> {

	T getValue();
}
