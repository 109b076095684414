/*
 * Builds a result of type T from a source of type K.
 */
package lorvario.util.lang.bean;

public interface IBeanFactory<T, K> {

    T createBean(K source);
}
