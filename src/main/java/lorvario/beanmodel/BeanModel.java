package lorvario.beanmodel;

import java.util.List;

/**
 * Special representation of complex bean with its value and/or properties (children, etc)
 */
public interface BeanModel
{
    /**
     * BeanModelComparator compares names, so every sorted child needs a non-null name.
     */
    String getName();
    
    BeanModelInfo getInfo();
    
    BeanDescriptor getDescriptor();
    
    Class<?> getType();    
    
    /**
     * For COLLECTION types i.e. array, list, map, etc this method should be used to query element type
     * which by default is {@link Object} 
     */
    Class<?> getElementType();
    
    String getDisplayName();
    
    /**
     * Human-readable description of particular node
     */
    String getDescription();
    
    Object getValue();
    
    String getValueAsText();
    
    /**
     * The implementation may return null when there are no children; getSize() and
     * getChildren(BeanDescriptor) treat that as empty.
     */
    List<BeanModel> getChildren();
    
    /**
     * Allowed instances types for this property.
     * This may be useful for cases like combo boxes etc
     */
    List<Class<?>> getInstanceTypes();
    
    /**
     * Allowed element instances types for this collection/map etc property.
     * This may be useful for cases like combo boxes etc
     */
    List<Class<?>> getElementInstanceTypes();
    
    BeanModelManager getManager();
    
    /**
     * Null for a model without a parent; indexOf() then returns -1.
     */
    BeanModel getParent();
    
    /**
     * Returns number of children, 0 if there are none.
     */
    int getSize();
    
    /**
     * Returns list of children with specified descriptor
     */
    List<BeanModel> getChildren(BeanDescriptor type);
    
    /**
     * Returns first(!!!) child with specified property name (not list of)
     */
    BeanModel getChildByName(String name);
    
    /**
     * Returns first(!!!) child with specified property type
     */
    BeanModel getChildByType(Class<?> type);
    
    /**
     * @return true if type of this bean model is simple 
     */
    boolean isSimple();
    
    /**
     * @return true if type of this bean model is compound
     */
    boolean isCompound();
    
    /**
     * @return true if type of this bean model is collection 
     */
    boolean isCollection();
    
    /**
     * Indicates that this methods and it is being serialized in detached mode,
     * i.e. it has been already serialized and must be deserialize to existent replacement.
     * This is kind of stubs protection from de-serialization (to avoid StackOverflow)
     */
    boolean isDetached();
    
    /**
     * Indicates if internal value of this model is null
     */
    boolean isValueNull();
    
    /**
     * createValue() builds a value of the model's own type; createValue(Class) lets the caller
     * choose one, for example from getInstanceTypes().
     */
    Object createValue();
    Object createValue(Class<?> type);
    /**
     * Nullify primitive value or clears the collection property
     */
    Object removeValue();
    Object replaceValue(Object newValue);
    
    /**
     * Only for collection members
     */
    BeanModel addElement();
    /**
     * Only for collection members
     */
    BeanModel addElement(Class<?> elementType);
    
    /**
     * Only for collection members
     */
    BeanModel addElement(Class<?> elementType, int index);
    
    /**
     * Inserts an existing model at index, unlike the overloads that create a new element.
     */
    void addElement(BeanModel element, int index);
     
    /**
     * Only for collection members
     */
    int removeElement(BeanModel element);
        
    /**
     * Only for collection and map members 
     * Returns: the index of the child, or -1 if this model does not contain the child.  
     */
    int indexOf(BeanModel child);
    
    /**
     * Returns: index of this node by its parent collection
     */
    int indexOf();
    
    boolean containsChild(BeanModel element);
    
    /**
     * The index must be within 0..getSize()-1.
     */
    BeanModel getChild(int i);

    /**
     * Sort children by value. Used for collections/maps with element of primitive type (or Strings, etc)
     */
    void sortChildren();
    
    /**
     * Applies an order given by the caller instead of sorting by value.
     */
    void sortChildren(List<BeanModel> replace);
    
    /**
     * For string properties returns extended list of possible values
     * which includes current value and additional ones from {@link BeanModelManager} 
     */
    List<Object> getValueList();
}
