package lorvario.util.lang.tree;

/**
 * You should implement this interface if your classes want to be assigned to the Tree.
 */
public interface TreeElement<E> {
    /**
     * Returns the parent element, or null for a top-level element.
     */
    public E getParent();
}
