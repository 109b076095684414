/*
 * Builds an ITree from a flat list by pulling, for each parent, every list element whose parent
 * equals it, starting with null for the top level and recursing depth first into each newly added
 * element. The parent comes either from a TreeAdapter or from the elements themselves as
 * TreeElement. The optional comparator is set on the tree before any add, so siblings are placed
 * in sorted order as they arrive. Elements whose parent chain never reaches null are never added.
 */
package lorvario.util.lang.tree;

import java.util.Comparator;
import java.util.List;

import lorvario.util.lang.LangHelper;

/**
 * Builds a tree from a flat list of elements, resolving each element's parent.
 */
public class TreeBuilder<E> {

    /**
     * Each call rescans the whole list, so building costs roughly one list pass per added element.
     * The contains check keeps an element listed twice from being added again, which TreeImpl.add
     * would reject with an exception.
     */
    private void addChildren(TreeAdapter<E> adapter, TreeImpl<E> tree, List<E> list, E rootElement) {
        for (E e : list) {
            E parent = adapter.getParentOf(e);
            if (LangHelper.equals(parent, rootElement) && !tree.contains(e)) {
                tree.add(e, parent);
                addChildren(adapter, tree, list, e);
            }
        }
    }

    private void addTreeChildren(TreeImpl<E> tree, List<E> list, E rootElement) {
        for (E e : list) {
            // Every element must implement TreeElement, otherwise this cast throws
            // ClassCastException.
            E parent = ((TreeElement<E>) e).getParent();
            if (LangHelper.equals(parent, rootElement) && !tree.contains(e)) {
                tree.add(e, parent);
                addTreeChildren(tree, list, e);
            }
        }
    }

    public ITree<E> buildTree(TreeAdapter<E> adapter, List<E> list, Comparator<E> comparator) {
        TreeImpl<E> tree = new TreeImpl<E>();
        tree.setComparator(comparator);
        addChildren(adapter, tree, list, null);
        return tree;
    }

    public ITree<E> buildTree(TreeAdapter<E> adapter, List<E> list) {
        return buildTree(adapter, list, null);
    }

    public ITree<E> buildTree(List<E> list, Comparator<E> comparator) {
        TreeImpl<E> tree = new TreeImpl<E>();
        tree.setComparator(comparator);
        addTreeChildren(tree, list, null);
        return tree;
    }

    public ITree<E> buildTree(List<E> list) {
        return buildTree(list, null);
    }
}
