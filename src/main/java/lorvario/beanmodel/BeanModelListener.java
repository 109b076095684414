package lorvario.beanmodel;

public interface BeanModelListener
{
    /**
     * Signals a value change; beanModelAdded and beanModelRemoved signal structural changes.
     */
    void beanModelChanged(BeanModel beanModel);

    void beanModelAdded(BeanModel beanModel);

    /**
     * @param beanModel
     * @param oldParent
     * @param indexBefore Index of element in collection prior to removal. Equals -1 if not applicable
     * (then {@link BeanModel#indexOf()} will also signal about this) 
     */
    void beanModelRemoved(BeanModel beanModel, BeanModel oldParent, int indexBefore);
}
