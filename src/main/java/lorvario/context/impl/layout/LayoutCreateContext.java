/*
 * Carries one layout request: the manager, the application context, the bean and its id, the
 * resolved view, and the target container. ContextLayoutManager builds it without a container, so
 * getContainer sees a null container. It sets the container before passing the context to
 * applyLayout.
 */
package lorvario.context.impl.layout;

import lorvario.context.IContext;

public class LayoutCreateContext<C, V extends View> {

    /**
     * Points back to the manager that built this context, so applyLayout code can reach it.
     */
    ContextLayoutManager<C, V> layoutManager;

    String beanId;

    /** Application context */
    IContext appContext;

    Object bean;

    /**
     * This is the view after ref links were followed, so its id can differ from beanId.
     */
    V view;

    /** Container the view is applied to */
    C container;

    public ContextLayoutManager<C, V> getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(ContextLayoutManager<C, V> layoutManager) {
        this.layoutManager = layoutManager;
    }

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public Object getBean() {
        return bean;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }

    public IContext getAppContext() {
        return appContext;
    }

    public void setAppContext(IContext appContext) {
        this.appContext = appContext;
    }

    public C getContainer() {
        return container;
    }

    public void setContainer(C container) {
        this.container = container;
    }

    public V getView() {
        return view;
    }

    public void setView(V view) {
        this.view = view;
    }

}
