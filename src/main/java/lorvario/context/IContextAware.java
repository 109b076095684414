/*
 * Implemented by components that are handed their context through setContext.
 */
package lorvario.context;

public interface IContextAware {

    public void setContext(IContext context);

}
