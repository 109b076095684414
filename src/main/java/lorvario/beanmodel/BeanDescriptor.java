/*
 * Node kinds; their declaration order also sets the sort order used by BeanModelComparator.
 */
package lorvario.beanmodel;

public enum BeanDescriptor
{
    SIMPLE,
    COMPOUND,
    COLLECTION
}
