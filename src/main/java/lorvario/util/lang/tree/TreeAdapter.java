package lorvario.util.lang.tree;

/**
 * tree data adapter interface
 */
public interface TreeAdapter<E> {
    /**
     * Returns the parent of e, or null for a top-level element.
     */
    E getParentOf(E e);
}
