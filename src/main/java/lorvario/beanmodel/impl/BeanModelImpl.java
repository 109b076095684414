/*
 * Mutable node of a bean model tree. It holds one property's name, declared type, value, kind and
 * metadata, and links to its parent, its children and the manager that owns it. Plain setters fill
 * these fields. Changes to values and structure, such as createValue, replaceValue, addElement,
 * removeElement and sortChildren, pass this node to BeanModelManagerImpl, which performs them.
 * Child queries such as getSize, indexOf, containsChild, getChildren by descriptor, getChildByName
 * and getChildByType scan the local children list directly. xmlAttrs and xmlContent expose the
 * node's state to the XML string view inherited from XmlStringViewAdapter.
 */
package lorvario.beanmodel.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lorvario.beanmodel.BeanDescriptor;
import lorvario.beanmodel.BeanModel;
import lorvario.beanmodel.BeanModelInfo;
import lorvario.beanmodel.BeanPropertyInfo;
import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.XmlStringViewAdapter;
import lorvario.util.reflect.PropertyAccessor;

public class BeanModelImpl extends XmlStringViewAdapter implements BeanModel
{
    String name;

    Class<?> type;

    /**
     * This class only stores the accessor and writes it into the XML content; it never calls it.
     */
    PropertyAccessor propertyAccessor;

    /**
     * Current property value; null counts as unset, as isValueNull reports.
     */
    Object value;

    BeanModel parent;

    BeanDescriptor descriptor;

    /**
     * May be null: getSize, indexOf and containsChild treat null as empty, but getChild,
     * getChildByName and getChildByType need a non-null list.
     */
    List<BeanModel> children;

    List<Class<?>> instanceTypes;

    List<Class<?>> elementInstanceTypes;
    
    String description;
    
    BeanModelInfo info;
    
    BeanPropertyInfo propertyInfo;
    
    boolean detached;
    
    /**
     * For {@link BeanDescriptor#COLLECTION} descriptors a base type indicate type of elements: 
     * default value is {@link Object}, for collection of String <tt>String</tt> type will be set
     */
    Class<?> elementType;
    
    /**
     * Declared as the concrete manager because the delegating methods call operations found only
     * on BeanModelManagerImpl. It must be set before any of them runs, or they throw
     * NullPointerException.
     */
    BeanModelManagerImpl manager;
    
    List<Object> valueList;
    
    /**
     * Adds scalar state as attributes after the superclass's own; the accessor, value and children
     * go into the element content instead.
     */
    @Override
    public void xmlAttrs(XmlStringBuilder sb)
    {
        super.xmlAttrs(sb);
        sb.attr("name", name);
        sb.attr("type", type);
        sb.attr("descriptor", descriptor);
        sb.attr("elementType", elementType);
        sb.attr("detached", detached);
        sb.attr("info", info);
        sb.attr("description", description);
    }
    
    /**
     * The parent is not written, so writing the children does not lead back up to this node.
     */
    @Override
    public void xmlContent(XmlStringBuilder sb)
    {
        super.xmlContent(sb);
        sb.element(this.propertyAccessor, "propertyAccessor");
        sb.element(this.value, "value");
        sb.elements(this.children, "children");
        sb.elements(this.elementInstanceTypes, "elementInstanceTypes");
    }
    
    @Override
    public BeanModelInfo getInfo()
    {
        return info;
    }
    
    public void setInfo(BeanModelInfo info)
    {
        this.info = info;
    }

    @Override
    public boolean isDetached()
    {
        return detached;
    }
    
    public void setDetached(boolean detached)
    {
        this.detached = detached;
    }

    @Override
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public BeanDescriptor getDescriptor()
    {
        return descriptor;
    }

    public void setDescriptor(BeanDescriptor descriptor)
    {
        this.descriptor = descriptor;
    }

    @Override
    public Class<?> getType()
    {
        return type;
    }

    public void setType(Class<?> type)
    {
        this.type = type;
    }

    @Override
    public Object getValue()
    {
        return value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    @Override
    public List<BeanModel> getChildren()
    {
        return children;
    }

    public void setChildren(List<BeanModel> children)
    {
        this.children = children;
    }

    @Override
    public BeanModel getParent()
    {
        return parent;
    }

    public void setParent(BeanModel parent)
    {
        this.parent = parent;
    }

    /**
     * Narrows the interface's return type to BeanModelManagerImpl through a covariant override.
     */
    @Override
    public BeanModelManagerImpl getManager()
    {
        return manager;
    }
    
    public void setManager(BeanModelManagerImpl manager)
    {
        this.manager = manager;
    }
    
    @Override
    public Class<?> getElementType()
    {
        return elementType;
    }
    
    public void setElementType(Class<?> elementType)
    {
        this.elementType = elementType;
    }
    
    public PropertyAccessor getPropertyAccessor()
    {
        return propertyAccessor;
    }

    public void setPropertyAccessor(PropertyAccessor propetyAccessor)
    {
        this.propertyAccessor = propetyAccessor;
    }

    @Override
    public boolean isSimple()
    {
        // Calling equals on the constant makes a null descriptor give false instead of throwing;
        // isCompound and isCollection work the same way.
        return BeanDescriptor.SIMPLE.equals(descriptor);
    }

    @Override
    public boolean isCompound()
    {
        return BeanDescriptor.COMPOUND.equals(descriptor);
    }
    
    @Override
    public boolean isCollection()
    {
        return BeanDescriptor.COLLECTION.equals(descriptor);
    }

    @Override
    public boolean isValueNull()
    {
        return value == null;
    }

    @Override
    public Object createValue()
    {
        // Passes no type, unlike createValue(Class), so the manager's createValueOfType chooses
        // what to create for this node.
        return manager.createValueOfType(this);
    }

    @Override
    public Object createValue(Class<?> type)
    {
        return manager.createValue(this, type);
    }

    @Override
    public Object removeValue()
    {
        return manager.clearValue(this);
    }

    @Override
    public Object replaceValue(Object mapValue)
    {
        return manager.setValue(this, mapValue);
    }

    @Override
    public String getValueAsText()
    {
        return manager.getValueAsText(this);
    }

    /**
     * Not part of BeanModel, so callers need the concrete type to set a value from text; the
     * manager does the conversion.
     */
    public Object replaceValueFromText(String valueText)
    {
        return manager.setValueFromText(this, valueText);
    }

    @Override
    public BeanModel addElement()
    {
        return manager.addDefaultElement(this);
    }

    @Override
    public BeanModel addElement(Class<?> elementType)
    {
        return manager.addElementOfType(this, elementType);
    }

    @Override
    public BeanModel addElement(Class<?> elementType, int index)
    {
        return manager.addElement(this, elementType, index);
    }

    @Override
    public int removeElement(BeanModel element)
    {
        // Assumes every node in the tree is a BeanModelImpl; any other BeanModel implementation
        // fails here with ClassCastException.
        BeanModelImpl el = (BeanModelImpl) element;
        return manager.removeFromCollection(el);
    }

    @Override
    public int getSize()
    {
        // A node whose children list is null and one with an empty list both report 0.
        return children == null ? 0 : children.size();
    }

    @Override
    public int indexOf(BeanModel child)
    {
        // Returns -1 both when children is null and when List.indexOf finds no equal element.
        return children == null ? -1 : children.indexOf(child);
    }

    @Override
    public int indexOf()
    {
        // Asks the parent for this node's position; a root node has no parent and gets -1.
        return parent == null ? -1 : parent.indexOf(this);
    }

    @Override
    public void addElement(BeanModel element, int index)
    {
        // Same cast as removeElement: the inserted element must be a BeanModelImpl.
        manager.insertChild(this, (BeanModelImpl)element, index);
    }

    @Override
    public boolean containsChild(BeanModel child)
    {
        return children == null ? false : children.contains(child);
    }

    @Override
    public BeanModel getChild(int i)
    {
        // Throws IndexOutOfBoundsException when i is outside 0 to getSize()-1, and
        // NullPointerException when children is null.
        return children.get(i);
    }

    @Override
    public List<Class<?>> getInstanceTypes()
    {
        return instanceTypes;
    }
    
    @Override
    public List<BeanModel> getChildren(BeanDescriptor type)
    {
        // Always builds a new list, empty when there are no children or none match, so changing it
        // does not change the tree.
        List<BeanModel> children = new ArrayList<BeanModel>();
        if (this.children != null)
        {
            for (BeanModel n : this.children)
            {
                // Calls equals on the argument, so type must not be null, but a child with a null
                // descriptor is just skipped.
                if (type.equals(n.getDescriptor()))
                {
                    children.add(n);
                }
            }
        }
        return children;
    }

    @Override
    public String getDisplayName()
    {
        return manager.getDisplayName(this);
    }

    @Override
    public List<Class<?>> getElementInstanceTypes()
    {
        return elementInstanceTypes;
    }

    public void setElementInstanceTypes(List<Class<?>> elementInstanceTypes)
    {
        this.elementInstanceTypes = elementInstanceTypes;
    }

    public void setInstanceTypes(List<Class<?>> instanceTypes)
    {
        this.instanceTypes = instanceTypes;
    }
    
    @Override
    public String getDescription()
    {
        return description;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }

    @Override
    public void sortChildren()
    {
        // Sorting by value is done by the manager; this node only names itself as the parent whose
        // children are reordered.
        manager.sortChildrenByValue(this);
    }

    @Override
    public void sortChildren(List<BeanModel> order)
    {
        // The given list is handed to the manager as the new child order for this node.
        manager.applySortedChildren(this, order);
    }

    @Override
    public BeanModel getChildByType(Class<?> type)
    {
        // Scans children in list order and returns the first match, or null when none matches.
        Iterator<BeanModel> iterator = children.iterator();
        while (iterator.hasNext())
        {
            BeanModel m = iterator.next();
            // Matches the given class or any subtype; asking for Number, for example, returns the
            // first child whose type is Integer.
            if (type.isAssignableFrom(m.getType()))
            {
                return m;
            }
        }
        return null;
    }

    @Override
    public BeanModel getChildByName(String name)
    {
        Iterator<BeanModel> iterator = children.iterator();
        while (iterator.hasNext())
        {
            BeanModel m = iterator.next();
            // name.equals is called on the argument, so a null name throws; the first child with
            // that exact name wins.
            if (name.equals(m.getName()))
            {
                return m;
            }
        }
        return null;
    }


    @Override
    public List<Object> getValueList()
    {
        // Returned as stored; this node never fills or extends the list itself.
        return valueList;
    }
    
    public void setValueList(List<Object> valueList)
    {
        this.valueList = valueList;
    }

    public BeanPropertyInfo getPropertyInfo()
    {
        return propertyInfo;
    }

    public void setPropertyInfo(BeanPropertyInfo propertyInfo)
    {
        this.propertyInfo = propertyInfo;
    }

    
}
