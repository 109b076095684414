/*
 * Stores a forest of elements as TreeNode objects under a hidden root node that stands for the
 * null parent, and keeps a map from each element to its node for lookups. All public operations
 * resolve elements through getNode, so passing null means the top level and an unknown element
 * raises IllegalArgumentException. Adds and removes update both the child lists and the map and
 * then fire the ITree events. Traversal is pre-order: getNext walks first child, then next
 * sibling, then an ancestor's next sibling, and TreeIterator and asList follow the same order.
 */
package lorvario.util.lang.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lorvario.util.lang.LangHelper;
import lorvario.util.lang.bean.impl.GenericBean;

public class TreeImpl<E> extends GenericBean implements Serializable, ITree<E> {
    private static final long serialVersionUID = -5398047375662706553L;
    
    protected Comparator<E> comparator;

    /**
     * Keyed by element, so elements rely on equals and hashCode and each element may appear only
     * once in the tree.
     */
    private Map<E, TreeNode<E>> nodeMap = new HashMap<E, TreeNode<E>>();

    /**
     * Carries a null element and no parent, which is why top-level elements report a null parent
     * and depth 0.
     */
    private TreeNode<E> rootNode = new TreeNode<E>();

    public Comparator<E> getComparator() {
        return comparator;
    }

    public void setComparator(Comparator<E> comparator) {
        this.comparator = comparator;
    }

    protected TreeNode<E> getNode(Object e) {
        TreeNode<E> node;
        if (null == e) {
            node = rootNode;
        } else {
            node = nodeMap.get(e);
        }
        if (null == node)
            throw new IllegalArgumentException("Element not found: " + e);
        return node;
    }

    protected void checkExists(E e) {
        if (null == nodeMap.get(e)) {
            throw new IllegalArgumentException("Element not found: " + e);
        }
    }

    protected void checkAbsent(E e) {
        if (null != nodeMap.get(e)) {
            throw new IllegalArgumentException("Element exists: " + e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(", size=" + getSize());
        sb.append("\r\n");
        // Each element goes on its own line after one bar per level, so a top-level a with child b
        // prints as |a and then ||b.
        appendTree(sb, null, "\r\n");
        return sb.toString();
    }

    private void appendTree(StringBuilder sb, E parent, String s) {
        if (parent != null) {
            sb.append(s);
            sb.append(parent.toString());
        }
        int n = getElementCount(parent);
        if (n > 0) {
            String s2 = s + "|";
            for (int i = 0; i < n; i++) {
                E e = get(parent, i);
                appendTree(sb, e, s2);
            }
        }
    }

    /**
     * Inserts element into a list.
     */
    public void add(E e, E parent, int index) {
        // Inserting at an index shifts later siblings right; the comparator is not consulted here,
        // only in add(e, parent).
        checkAbsent(e);
        TreeNode<E> parentNode = getNode(parent);
        TreeNode<E> childNode = new TreeNode<E>();
        childNode.setElement(e);
        if (parentNode.getChildNodes() == null) {
            parentNode.setChildNodes(new ArrayList<TreeNode<E>>());
        }
        parentNode.getChildNodes().add(index, childNode);
        childNode.setParentNode(parentNode);
        nodeMap.put(e, childNode);

        // Listeners receive the element, its parent and the insertion index.
        fireEvent(EVENT_ELEMENT_ADDED, e, parent, index);
    }

    public void add(E e, E parent) {
        int index = getElementCount(parent);
        if (comparator != null) {
            // skip elements that sort before e, stop at the first that does not
            int n = getElementCount(parent);
            // Finds the first sibling that e does not sort after, so equal elements go before
            // existing ones. Example with children 1, 3, 5 and e = 4: compare(4,1) and
            // compare(4,3) are positive, compare(4,5) is not, so index is 2. Without a comparator
            // index stays at the child count and e is appended.
            for (index = 0; index < n; index++) {
                // if compare > 0, means not found yet -> continue
                if (comparator.compare(e, get(parent, index)) > 0) {
                    continue;
                }
                break;
            }
        }
        add(e, parent, index);
    }

    public void remove(E e) {
        checkExists(e);
        // remove from the end to not affect previous index
        for (int i = getElementCount(e) - 1; i >= 0; i--) {
            // Each descendant is removed recursively and fires its own removed event before this
            // element does.
            remove(e, i);
        }
        TreeNode<E> childNode = getNode(e);
        // Parent and index are read before detaching, since afterwards indexOf could no longer
        // find the node.
        E parent = getParent(e);
        int index = indexOf(e);
        childNode.getParentNode().getChildNodes().remove(childNode);
        nodeMap.remove(e);

        fireEvent(EVENT_ELEMENT_REMOVED, e, parent, index);
    }

    public void remove(E parent, int index) {
        E childElement = get(parent, index);
        remove(childElement);
    }

    public boolean contains(Object e) {
        // Null is rejected explicitly because getNode would map it to the hidden root.
        return e != null && nodeMap.get(e) != null;
    }

    public void elementUpdated(E e) {
        checkExists(e);
        fireEvent(EVENT_ELEMENT_UPDATED, e);
    }

    public E get(E parent, int index) {
        return getNode(parent).getChildNodes().get(index).getElement();
    }

    public int getElementCount(E e) {
        TreeNode<E> node = getNode(e);
        return node.getChildNodes() == null ? 0 : node.getChildNodes().size();
    }

    /**
     * Returns null for top-level elements because their parent node is the hidden root.
     */
    public E getParent(Object e) {
        TreeNode<E> node = getNode(e);
        return node.getParentNode() == null ? null : node.getParentNode().getElement();
    }

    public int getSize() {
        return getSize(null);
    }

    public int getSize(E e) {
        TreeNode<E> node = getNode(e);
        // Counts direct children, then adds each child's descendant count, so the element itself
        // is excluded. Example: top level a with children b and c gives getSize() = 3 and
        // getSize(a) = 2.
        int n = node.getChildNodes() == null ? 0 : node.getChildNodes().size();
        for (int i = getElementCount(e) - 1; i >= 0; i--) {
            n += getSize(get(e, i));
        }

        return n;
    }

    public int indexOf(Object e) {
        TreeNode<E> childNode = getNode(e);
        int index = childNode.getParentNode().getChildNodes().indexOf(childNode);
        return index;
    }

    public void clear() {
        // Always removes the first top-level element, which removes its whole subtree, until none
        // remain.
        while (getElementCount(null) > 0) {
            remove(get(null, 0));
        }
        assert nodeMap.isEmpty();
    }

    public List<E> getPath(E e) {
        List<E> path = new LinkedList<E>();
        // Stops once getParent returns null, because contains(null) is false. For a above b above
        // c, getPath(c) is [a, b, c]; an element not in the tree gives an empty list.
        while (contains(e)) {
            path.add(0, e);
            e = getParent(e);
        }
        return path;
    }

    public void add(Collection<E> elements, E parent) {
        if (elements != null) {
            for (E e : elements) {
                add(e, parent);
            }
        }
    }

    /**
     * @inheritDoc
     */
    public int getDepth(E e) {
        E parent = getParent(e);
        // Recurses up through each parent, so a grandchild of a top-level element has depth 2.
        return parent == null ? 0 : 1 + getDepth(parent);
    }

    /**
     * @inheritDoc
     */
    public E getNextSibling(Object e) {
        E sibling = null;
        int index = indexOf(e);
        E parent = getParent(e);
        int siblingsCount = getElementCount(parent);
        // The last child has no next sibling and returns null.
        if (index < siblingsCount - 1) {
            sibling = get(parent, index + 1);
        }
        return sibling;
    }

    /**
     * @inheritDoc
     */
    public E getPrevSibling(Object e) {
        E sibling = null;
        int index = indexOf(e);
        E parent = getParent(e);
        if (index > 0) {
            sibling = get(parent, index - 1);
        }
        return sibling;
    }

    /**
     * Walks the pre-order sequence after root, or the whole tree when root is null, and ends once
     * the cursor leaves root's branch, that is reaches an element no deeper than root. Root itself
     * is never returned.
     */
    public class TreeIterator implements Iterator<E> {

        ITree<E> tree;

        E root;

        E cursor;

        public TreeIterator(ITree<E> tree, E root) {
            this.tree = tree;
            this.root = root;
            // start from the branch root
            cursor = root;
            // Moves past root at once so the first next() returns root's first descendant.
            advance();
        }

        private void advance() {
            if (cursor == null) {
                cursor = tree.getFirst();
            } else {
                cursor = tree.getNext(cursor);
            }
            // An element at root's depth or shallower can only be reached by leaving the branch,
            // because pre-order visits every descendant of root before it.
            if (LangHelper.equals(root, cursor)
                    || (root != null && cursor != null && tree.getDepth(cursor) <= tree.getDepth(root))) {
                // left the branch of root, iteration ends
                cursor = null;
            }
        }

        public boolean hasNext() {
            return cursor != null;
        }

        public E next() {
            if (cursor == null) {
                LangHelper.throwNotAllowed();
            }
            E current = cursor;
            advance();
            return current;
        }

        public void remove() {
            LangHelper.throwNotAllowed();
        }
    }

    /**
     * @inheritDoc
     */
    public E getFirst() {
        return getSize(null) > 0 ? get(null, 0) : null;
    }

    /**
     * @inheritDoc
     */
    public E getNext(E e) {
        E next = null;
        if (e == null) {
            next = getFirst();
        } else if (getElementCount(e) > 0) {
            // Children come before siblings, which gives depth-first pre-order.
            next = get(e, 0);
        } else {
            next = getNextSibling(e);
            if (next == null) {
                // in parent's branch find next parent's sibling
                next = getNextAncestorSibling(e);
            }
        }

        return next;
    }

    /**
     * Climbs one parent at a time until some ancestor has a next sibling; reaching the top level
     * without one returns null, ending traversal.
     */
    private E getNextAncestorSibling(E e) {
        E next = null;

        E parent = getParent(e);
        if (parent != null) {
            next = getNextSibling(parent);
            if (next == null) {
                next = getNextAncestorSibling(parent);
            }
        }

        return next;
    }

    /**
     * @inheritDoc
     */
    public Iterator<E> iterator(E parent) {
        return new TreeIterator(this, parent);
    }

    /**
     * @inheritDoc
     */
    public Iterator<E> iterator() {
        return iterator(null);
    }

    /**
     * @inheritDoc
     */
    public List<E> asList() {
        return asList(null);
    }

    /**
     * @inheritDoc
     */
    public List<E> asList(E rootElement) {
        return collectElements(rootElement, new ArrayList<E>());
    }

    private List<E> collectElements(E rootElement, List<E> list) {
        // The null root stands for the whole tree and is not added itself; non-null roots are
        // listed first, then their subtrees in pre-order.
        if (rootElement != null) {
            list.add(rootElement);
        }
        int n = getElementCount(rootElement);
        for (int i = 0; i < n; i++) {
            collectElements(get(rootElement, i), list);
        }
        return list;
    }

    /**
     * @inheritDoc
     */
    public List<E> getChildren(E parent) {
        int n = getElementCount(parent);
        ArrayList<E> children = new ArrayList<E>(n);
        for (int i = 0; i < n; i++) {
            children.add(get(parent, i));
        }
        return children;
    }

    /**
     * @inheritDoc
     */
    public void removeChildren(E parent) {
        // Re-reads the first child after each removal because removal shifts the remaining
        // children to index 0.
        E next = getFirstChild(parent);
        while (next != null) {
            remove(next);
            next = getFirstChild(parent);
        }
    }

    public E getFirstChild(E parent) {
        TreeNode<E> node = getNode(parent);
        List<TreeNode<E>> childNodes = node.getChildNodes();
        // Returns null both for an element without a child list and for one with an empty list.
        return LangHelper.isEmpty(childNodes) ? null : childNodes.get(0).getElement();
    }

}
