/*
 * Mutable node of a parsed object tree. Each node holds the element it came from, the object built
 * for it and that object's class, a link to its parent, the property accessor and name used to
 * store the object on the parent, and its relationship to the parent. Children are kept in
 * insertion order in a list that is created on the first addChild, which also sets the child's
 * parent and rejects reuse. toString renders the node and its subtree as XML through xmlAttrs and
 * xmlContent.
 */
package lorvario.xstream.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.XmlStringViewAdapter;
import lorvario.util.reflect.PropertyAccessor;
import lorvario.util.xml.ElementInfo;

public class NodeInfo extends XmlStringViewAdapter {

	/**
	 * NONE is the default, and isRsResolved counts a non-root node that is still NONE as
	 * unresolved.
	 */
	public enum Relationship {
		NONE,
		PROPERTY,
		VALUE,
		LISTELEMENT,
		ELEMENT,
		SKIP;
	}

	/**
	 * Autobox rule attached to this node, kept for use before its object is created.
	 */
	private AutoboxRule autoboxBeforeCreateObject;

	/**
	 * Stays null until the first addChild; the count and query methods treat null as empty, but
	 * getChild does not.
	 */
	private List<NodeInfo> children;

	private ElementInfo elementInfo;

	private Object object;

	private Class<?> objectClass;

	private NodeInfo parent;

	private PropertyAccessor propertyAccessor;

	private String propertyName;

	private String text;

	/**
	 * See {@link Relationship}
	 */
	private Relationship relationship = Relationship.NONE;

	public ElementInfo getElementInfo() {
		return elementInfo;
	}

	public void setElementInfo(ElementInfo elementInfo) {
		this.elementInfo = elementInfo;
	}

	public Class<?> getObjectClass() {
		return objectClass;
	}

	public void setObjectClass(Class<?> objectClass) {
		this.objectClass = objectClass;
	}

	public NodeInfo getParent() {
		return parent;
	}

	public void setParent(NodeInfo parent) {
		this.parent = parent;
	}

	public Relationship getRelationship() {
		return relationship;
	}

	public void setRelationship(Relationship relationship) {
		this.relationship = relationship;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public PropertyAccessor getPropertyAccessor() {
		return propertyAccessor;
	}

	public void setPropertyAccessor(PropertyAccessor propertyAccessor) {
		this.propertyAccessor = propertyAccessor;
	}

	public List<NodeInfo> getChildren() {
		return children;
	}

	public void setChildren(List<NodeInfo> children) {
		this.children = children;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public AutoboxRule getAutoboxBeforeCreateObject() {
		return autoboxBeforeCreateObject;
	}

	public void setAutoboxBeforeCreateObject(AutoboxRule autoboxBeforeCreateObject) {
		this.autoboxBeforeCreateObject = autoboxBeforeCreateObject;
	}

	@Override
	public String toString() {
		return new XmlStringBuilder(this).toString();
	}

	public int getChildrenCount() {
		return children == null ? 0 : children.size();
	}

	public boolean hasChildren() {
		return children != null && children.size() > 0;
	}

	public NodeInfo getChild(int i) {
		return children.get(i);
	}

	/**
	 * A node is a property only when it has a parent, a property name and an accessor; this check
	 * and the next two differ only in which accessor capability they require.
	 */
	public boolean isWritableProperty() {
		return parent != null && propertyName != null && propertyAccessor != null
				&& propertyAccessor.canSetProperty();
	}

	public boolean isReadableProperty() {
		return parent != null && propertyName != null && propertyAccessor != null
				&& propertyAccessor.canGetProperty();
	}

	/**
	 * Either direction is enough, so a read-only or a write-only property still counts.
	 */
	public boolean isProperty() {
		return parent != null && propertyName != null && propertyAccessor != null
				&& (propertyAccessor.canSetProperty() || propertyAccessor.canGetProperty());
	}

	public void addChild(NodeInfo childNodeInfo) {
		if (children == null) {
			children = new ArrayList<NodeInfo>();
		}

		// NodeInfo does not define equals, so contains finds the same instance added again.
		if (children.contains(childNodeInfo)) {
			throw new RuntimeException("Duplicate child: " + childNodeInfo);
		}

		// A node can belong to only one parent; the check runs before the parent link is set, so a
		// rejected child is left unchanged.
		if (childNodeInfo.parent != null) {
			throw new RuntimeException("Child's parent already set: " + childNodeInfo);
		}

		childNodeInfo.parent = this;

		children.add(childNodeInfo);
	}

	/**
	 * A null element name or relationship matches anything, so findChildren(null, PROPERTY)
	 * returns every PROPERTY child. A non-null name skips children that have no element info. Each
	 * call returns a new list, which is empty when there are no children.
	 */
	public List<NodeInfo> findChildren(String elementName, Relationship relationship) {
		List<NodeInfo> list = new LinkedList<NodeInfo>();
		if (children != null) {
			for (NodeInfo info : children) {
				boolean ok = true;

				if (elementName != null) {
					ok = info.elementInfo != null && elementName.equals(info.elementInfo.getElementName());
				}

				if (ok && relationship != null) {
					ok = relationship.equals(info.relationship);
				}

				if (ok) {
					list.add(info);
				}
			}
		}

		return list;
	}

	@Override
	public void xmlAttrs(XmlStringBuilder b) {
		// The hash code is written so that separate node instances can be told apart in the dump.
		b.attr("hashCode", hashCode());
		b.attr("objectClass", objectClass);
		b.attr("relationship", relationship);
		b.attr("propertyName", propertyName);
		b.attr("text", text);
		b.attr("object", object);
	}

	@Override
	public void xmlContent(XmlStringBuilder b) {
		b.element(elementInfo);
		b.element(propertyAccessor);
		// Children are rendered recursively, so toString on a node prints its whole subtree.
		b.elements(children);
	}

	public boolean isRsNone() {
		return Relationship.NONE.equals(relationship);
	}

	public boolean isRsValue() {
		return Relationship.VALUE.equals(relationship);
	}

	public boolean isRsProperty() {
		return Relationship.PROPERTY.equals(relationship);
	}

	public boolean isRsListelement() {
		return Relationship.LISTELEMENT.equals(relationship);
	}

	public boolean isRsElement() {
		return Relationship.ELEMENT.equals(relationship);
	}

	public boolean isRsSkip() {
		return Relationship.SKIP.equals(relationship);
	}

	/**
	 * Returns the first child that passes isProperty and has the given name, or null; property
	 * must be non-null because equals is called on it.
	 */
	public NodeInfo getPropertyNodeInfo(String property) {
		if (hasChildren()) {
			Iterator<NodeInfo> iterator = children.iterator();
			while (iterator.hasNext()) {
				NodeInfo info = iterator.next();
				if (info.isProperty() && property.equals(info.getPropertyName())) {
					return info;
				}
			}
		}

		return null;
	}

	/**
	 * Returns true if this node is a root or its relationship is other than NONE
	 */
	public boolean isRsResolved() {
		// A child whose relationship is null also counts as unresolved.
		return parent == null || parent != null && relationship != null && !relationship.equals(Relationship.NONE);
	}

}
