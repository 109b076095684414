package lorvario.context.impl.layout;

/**
 * Implemented by beans that want to know their layout was applied. The bean is passed itself as
 * the argument.
 */
public interface LayoutListener {

    /** Called after the layout has been created for the bean */
    void layoutCreated(Object bean);

}
