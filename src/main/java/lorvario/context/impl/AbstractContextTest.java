/*
 * Test base that lazily builds a context from an XML resource named after the concrete test class
 * and lets subclasses fetch beans by type from it.
 */
package lorvario.context.impl;

import lorvario.GenericTest;
import lorvario.context.IContext;

public abstract class AbstractContextTest extends GenericTest {

    private IContext context;

    protected IContext getContext() {
        if (context == null)
            context = initContext();

        return context;
    }

    /**
     * Stores the new context in the field too, so calling it directly replaces the cached one.
     */
    protected IContext initContext() {
        IContext context = new ContextFactory().createContext(getContextResource());
        this.context = context;
        return context;
    }

    /**
     * Example: test class a.b.FooTest reads classpath:a/b/FooTest.xml.
     */
    protected String getContextResource() {
        return "classpath:" + getClass().getName().replace('.', '/') + ".xml";
    }

    protected <T> T getBean(Class<T> type) {
        return getContext().getBean(type);
    }

}
