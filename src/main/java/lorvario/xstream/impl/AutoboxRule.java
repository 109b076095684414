/*
 * Describes one rule for folding an XML node into its parent. The parent is matched by element
 * name (parent) or by class (parentClass), the child likewise by child or childClass, and the
 * result is either a target property or a named relationship. applyRule tries its cases in a fixed
 * order and stops at the first match, setting the node's relationship, object class, property name
 * or accessor; rules that name no child instead mark the node with setAutoboxBeforeCreateObject.
 * autobox repeats those childless tests and asks XStreamBase to create a property node from the
 * element's text. toString renders the rule's fields through xmlAttrs.
 */
package lorvario.xstream.impl;

import static lorvario.util.reflect.PropertyAccessor.$;
import static lorvario.xstream.impl.NodeInfo.Relationship.LISTELEMENT;

import java.util.List;

import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.XmlStringViewAdapter;
import lorvario.util.reflect.PropertyAccessor;
import lorvario.util.xml.ElementInfo;
import lorvario.xstream.impl.NodeInfo.Relationship;

/**
 * 在读取 XML 文件时遇到某些特别的节点，可能需要将该节下的某个子节点作为其父节点的属性，而不用将该节点作为一个单独的对象加入到图中。
 * 这种情况下就需要用到 Autobox Rule.
 *
 */
public class AutoboxRule extends XmlStringViewAdapter {

    String child;

    Class<?> childClass;

    String id;

    String parent;

    Class<?> parentClass;

    String property;

    String relationship;

    public String getProperty() {
        return property;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public Class<?> getParentClass() {
        return parentClass;
    }

    public void setParentClass(Class<?> parentClass) {
        this.parentClass = parentClass;
    }

    public Class<?> getChildClass() {
        return childClass;
    }

    public void setChildClass(Class<?> childClass) {
        this.childClass = childClass;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    @Override
    public String toString() {
	    return new XmlStringBuilder(this).toString();
    }

	@Override
	public void xmlAttrs(XmlStringBuilder b) {
		b.attr("id", id);
		b.attr("property", property);
		b.attr("parent", parent);
		b.attr("parentClass", parentClass);
		b.attr("child", child);
		b.attr("childClass", childClass);
		b.attr("relationship", relationship);
	}

	@Override
	public void xmlContent(XmlStringBuilder b) { }

	/**
     * Apply autobox rule.
     *
	 * @param info
	 * @return True if rule was applied, false otherwise
	 */
	protected boolean applyRule(NodeInfo info, XStreamBase base) throws Exception {

        String parentLocalName = null;
        boolean matched = false;

        String localName = info.getElementInfo().getLocalName();
        // A root node has no parent, so no case that compares against the parent's name or class
        // can match it.
        NodeInfo parent = info.getParent();
        Class parentObjectClass = parent == null ? null : parent.getObjectClass();
        ElementInfo parentInfo = parent == null ? null : parent.getElementInfo();
        if (parentInfo != null) {
            parentLocalName = parentInfo.getLocalName();
        }
        Class objectClass = info.getObjectClass();

        // A node already acting as a property only reaches the childless cases below.
        if (!info.isProperty()) {
            // For a child node whose parent and property are specified,
            // bind the node to the parent's property.
            if (!matched && this.parent != null && child != null && property != null &&
                    this.parent.equals(parentLocalName) && child.equals(localName) &&
                    parentObjectClass != null) {

                // objectClass may be null here; bindPropertyValue then falls back to the
                // property's declared type.
                bindPropertyValue(info, parent, objectClass); // use object class
                matched = true;
            }

            // Parent matched by class and child by name; unlike the first case, the node's class
            // must already be known.
            if (!matched && parentClass != null && child != null && property != null &&
                    parentObjectClass != null && parentClass.isAssignableFrom(parentObjectClass) &&
                    objectClass != null && child.equals(localName)) {

                bindPropertyValue(info, parent, objectClass); // use object class
                matched = true;
            }

            if (!matched && parentClass != null && childClass != null && property != null &&
                    parentObjectClass != null && parentClass.isAssignableFrom(parentObjectClass) &&
                    objectClass != null && childClass.isAssignableFrom(objectClass)) {

	            info.setObjectClass(objectClass); // use object class
	            info.setRelationship(Relationship.PROPERTY);
	            info.setPropertyName(property);
                // The accessor is resolved on the rule's parentClass, not on the parent node's
                // actual class as in bindPropertyValue.
                PropertyAccessor accessor = $((Class) parentClass, property);
                Class propertyClass = (accessor.getPropertyClass(parentClass));
                // For example, a List property with childClass Foo fails this test and becomes
                // LISTELEMENT, while a String property throws.
                if (!propertyClass.isAssignableFrom(childClass)) {
                    // ok, does that property look like collection?
                    if (List.class.isAssignableFrom(propertyClass)) {
                        // yes, so it is added as a list element
                        info.setRelationship(LISTELEMENT);
                    } else {
                        throw new RuntimeException("Property named '"
                                + property
                                + "' of type '" + propertyClass
                                + "' is not assignable from '" + childClass
                                + "', parent node: " + this.parent);
                    }
                }
                info.setPropertyAccessor(accessor);
                matched = true;
            }

            if (!matched && parentClass != null && childClass != null && relationship != null &&
                    parentObjectClass != null && parentClass.isAssignableFrom(parentObjectClass) &&
                    objectClass != null && childClass.isAssignableFrom(objectClass)) {
	            // The relationship text is upper-cased before lookup, so "listElement" resolves to
	            // LISTELEMENT and an unknown name makes valueOf throw.
	            info.setRelationship(Relationship.valueOf(relationship.toUpperCase()));
                matched = true;
            }

            // Matches by names only and needs neither the parent's class nor the node's class.
            if (!matched && this.parent != null && child != null && relationship != null &&
                    this.parent.equals(parentLocalName) && child.equals(localName)) {
	            info.setRelationship(Relationship.valueOf(relationship.toUpperCase()));
                matched = true;
            }
        }

        // Rules without a child: mark the node to be autoboxed before its
        // object is created.

	    if (!matched && childClass == null && child == null && this.parent != null && property != null &&
	            this.parent.equals(localName)) {

		    info.setAutoboxBeforeCreateObject(this);
		    matched = true;
	    }

	    // Matches by class instead: the node's own class must be a subtype of parentClass.
	    if (!matched && childClass == null && child == null && parentClass != null &&
	            property != null &&
	            (info.getObjectClass() != null || objectClass != null) &&
	            parentClass.isAssignableFrom(objectClass)) {

		    info.setAutoboxBeforeCreateObject(this);
		    matched = true;
	    }

		return matched;
	}

	private void bindPropertyValue(NodeInfo info, NodeInfo parentInfo,
                                   Class<?> targetClass) {

		info.setPropertyName(property);
		// Resolved on the parent node's actual class; a null property type means the name did not
		// resolve, and the error names this rule.
		PropertyAccessor accessor = $(parentInfo.getObjectClass(), property);
		Class propertyClass = (accessor.getPropertyClass(parentInfo.getObjectClass()));

        if (propertyClass == null) {
            throw new RuntimeException("Property '" + property
                    + "' was not resolved for " + parentInfo.getObjectClass()
                    + " (required by " + this + " in context of "
                    + parentInfo);
        }

		info.setPropertyAccessor(accessor);

        if (targetClass == null) {
            targetClass = propertyClass;
        }

        // If the target class fits the property, bind it as the property,
        // else if the property is a List, add it as a list element,
        // otherwise use the property's class.

		if (!propertyClass.isAssignableFrom(targetClass)) {
			// List subtypes such as ArrayList also pass here and keep the node's own class as the
			// element type; otherwise the node is retyped, so a String property with an Integer
			// target becomes a String property.
			if (List.class.isAssignableFrom(propertyClass)) {
                info.setRelationship(LISTELEMENT);
				info.setObjectClass(targetClass);
            } else {
				info.setObjectClass(propertyClass);
				info.setRelationship(Relationship.PROPERTY);
            }
		} else {
			info.setObjectClass(targetClass);
			info.setRelationship(Relationship.PROPERTY);
		}
	}

	protected void autobox(NodeInfo info, XStreamBase base)
			throws Exception {

		// Repeats the childless tests of applyRule, so only nodes that such a rule would mark get
		// expanded.
		if (parent != null && property != null && childClass == null
				&& child == null
				&& parent.equals(info.getElementInfo().getLocalName())) {

			createPropertyNodeInfo(info, base);
		} else if (parentClass != null && property != null && childClass == null
				&& child == null && info.getObjectClass() != null
				&& parentClass.isAssignableFrom(info.getObjectClass())) {

			createPropertyNodeInfo(info, base);
		}
	}

	private NodeInfo createPropertyNodeInfo(NodeInfo info, XStreamBase base)
			throws Exception {

        // Nothing is created if a property node with that name already exists or the element has
        // no text; autobox does not use the returned node.
        NodeInfo propertyNodeInfo = info.getPropertyNodeInfo(property);
        String content = info.getElementInfo().getContent();

        return propertyNodeInfo == null && content != null ?
            base.createNamedNodeInfo(info, property, content) : null;
	}

}
