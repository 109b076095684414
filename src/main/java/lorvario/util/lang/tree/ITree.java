package lorvario.util.lang.tree;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import lorvario.util.lang.event.EventHelper;
import lorvario.util.lang.event.IEventProducer;

/**
 * Ordered tree of elements; a null parent stands for the top level, and changes are reported to
 * listeners through the events below.
 */
public interface ITree<E> extends IEventProducer {

	String EVENT_PREFIX = EventHelper.getEventPrefix(ITree.class);

	/**
	 * Fired after insertion with the element, its parent and its index among the parent's
	 * children.
	 */
	String EVENT_ELEMENT_ADDED = EVENT_PREFIX + "ELEMENT_ADDED";

	/**
	 * Fired after removal with the element, its former parent and its former index.
	 */
	String EVENT_ELEMENT_REMOVED = EVENT_PREFIX + "ELEMENT_REMOVED";

	String EVENT_ELEMENT_UPDATED = EVENT_PREFIX + "ELEMENT_UPDATED";

	List<E> asList();

	/**
	 * Elements in pre-order, parents before children.
	 */
	List<E> asList(E rootElement);

	void setComparator(Comparator<E> comparator);

	Comparator<E> getComparator();

	/**
	 * Inserts element into a list.
	 */
	void add(E element, E parent);

	/**
	 * Each element is added as by add(element, parent), so the comparator applies to each one.
	 */
	void add(Collection<E> elements, E parent);

	/**
	 * Inserts element into a list.
	 * 
	 * @param index An index in the <code>element</code> of <code>parent</code> of existing element before which
	 *        inserting new one, may be equal to count of all element.
	 */
	void add(E element, E parent, int index);

	/**
	 * Removes element and all its children recursively.
	 */
	void remove(E element);

	/**
	 * Removes parent's element by specified <code>index</code>.
	 */
	void remove(E parent, int index);

	/**
	 * Removes all children of the <code>parent</code> but does not removes parent itself.
	 * 
	 * @param parent If null then top level children are removed.
	 */
	void removeChildren(E parent);

	/**
	 * Returns true if tree contains the element.
	 */
	boolean contains(E element);

	/**
	 * Notifies tree data model that element state changed. On the other hand the method fires
	 * EVENT_ELEMENT_UPDATED to listeners.
	 */
	void elementUpdated(E element);

	/**
	 * A null parent addresses top-level elements.
	 */
	E get(E parent, int index);

	List<E> getChildren(E element);

	/**
	 * Returns the number of child elements of parent.
	 */
	int getElementCount(E parent);

	/**
	 * @return null if the child has no parent.
	 */
	E getParent(E child);

	/**
	 * Returns the number of all elements in the tree.
	 */
	int getSize();

	/**
	 * Returns the number of all child elements of the parent.
	 */
	int getSize(E parent);

	/**
	 * Returns the index of child element in its parent. If the tree does not contain child element then
	 * IllegalArgumentException will be thrown out.
	 */
	int indexOf(E child);

	/**
	 * Returns an iterator of the elements.
	 */
	Iterator<E> iterator();

	/**
	 * Returns an iterator of the elements.
	 * 
	 * @param element If null, then all elements are iterated, else iteration starts after element.
	 */
	Iterator<E> iterator(E element);

	/**
	 * Clears the tree.
	 */
	void clear();

	/**
	 * Get chain of elements to the parent including them.
	 * 
	 * @param e The element before all parents.
	 * @return List of elements, never null.
	 */
	List<E> getPath(E e);

	/**
	 * Gets elements depth. Depth of shallow elements, which have no parent, is set to 0.
	 */
	int getDepth(E e);

	/**
	 * Gets next sibling of child element.
	 */
	E getNextSibling(E e);

	/**
	 * Gets previous sibling of child element.
	 */
	E getPrevSibling(E e);

	/**
	 * Gets first element of the tree or null.
	 */
	E getFirst();

	/**
	 * Gets next element in the tree or null.
	 */
	E getNext(E e);

	/**
	 * Returns null when the element has no children.
	 */
	E getFirstChild(E element);

}
