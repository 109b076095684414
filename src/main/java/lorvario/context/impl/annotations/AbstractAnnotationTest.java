/*
 * JUnit base that registers the test instance as bean "test", runs the context's annotation
 * manager over it, then leaves the checks to assertResult.
 */
package lorvario.context.impl.annotations;

import lorvario.context.impl.AbstractContextTest;

import org.junit.Test;

@Bean
public abstract class AbstractAnnotationTest extends AbstractContextTest {

    private ContextAnnotationsManager manager;

    public ContextAnnotationsManager getManager() {
        return manager;
    }

    @Test
    public final void test() {
        getContext().registerBean("test", this);
        manager = getBean(ContextAnnotationsManager.class);
        manager.process("test", this);
        assertResult();
    }

    public abstract void assertResult();

}
