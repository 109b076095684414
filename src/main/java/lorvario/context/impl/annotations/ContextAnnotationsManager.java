/*
 * Drives annotation processing for a context's beans. Once setContext subscribes it, each bean
 * whose properties have been set is handed to process, which walks the bean's class hierarchy from
 * base to most derived. For each class carrying @Bean, every registered handler handles the class
 * annotations first and then each declared field, in registration order. Handlers join and leave
 * through addHandler and removeHandler, which reject duplicates and unknown handlers, and
 * exceptions raised for one class are passed to handleException.
 */
package lorvario.context.impl.annotations;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import lorvario.context.IContext;
import lorvario.context.IContextAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.bean.impl.GenericBean;
import lorvario.util.lang.event.IEvent;
import lorvario.util.lang.pool.PoolManager;
import lorvario.util.reflect.ReflectHelper;

/**
 * An annotation manager for a context. It analyzes all class in a context for
 * annotations, then attempts to process them.
 * 
 */
public class ContextAnnotationsManager extends GenericBean implements IContextAware {

    IContext context;

    /**
     * Created lazily on first add or remove; registration order is the order in which handlers are
     * called for every class and field.
     */
    List<AnnotationHandler> handlers;

    /**
     * Sets the context then registers itself in this context.
     */
    @Override
    public void setContext(IContext context) {
        this.context = context;
        // Subscribing is what routes the context's bean events to consumeEvent; without a context
        // no bean is processed automatically.
        context.addEventConsumer(this);
    }

    public void addHandler(AnnotationHandler handler) {
        if (handlers == null) {
            handlers = new ArrayList<AnnotationHandler>();
        }

        if (handlers.contains(handler)) {
            throw new RuntimeException("Handler already added: " + handler);
        }
        handlers.add(handler);
    }

    public void removeHandler(AnnotationHandler handler) {
        if (handlers == null) {
            // An empty list is created so that an unknown handler hits the "not added" exception
            // instead of a null dereference.
            handlers = new ArrayList<AnnotationHandler>();
        }

        if (!handlers.contains(handler)) {
            throw new RuntimeException("Handler not added: " + handler);
        }
        handlers.remove(handler);
    }

    /**
     * Listen to {@link IContext#EVENT_AFTER_BEAN_PROPERTIES_SET}
     */
    @Override
    public void consumeEvent(IEvent event) {
        super.consumeEvent(event);
        if (event.is(IContext.EVENT_AFTER_BEAN_PROPERTIES_SET)) {
            // Argument 0 is the bean id and argument 1 the bean; a null bean is skipped.
            String id = (String) event.getArg(0);
            Object beanObject = event.getArg(1);
            if (beanObject != null) {
                process(id, beanObject);
            }
        }
    }

    /**
     * Process annotations for the specified type for a target object.
     * 
     * @param target the object which is annotated
     * @param c class to analyze
     */
    private void processBean(String beanId, Object target, Class<?> c) {
        assert target != null;
        assert c != null;
        try {
            Bean beanAnnotation = ReflectHelper.getAnnotation(c, Bean.class);
            if (beanAnnotation != null) {
                if (isDebugEnabled()) {
                    debug("Processing annotations of bean " + target + " in context of " + c);
                }

                // With no handlers, nothing is processed; the warning is suppressed only when the
                // target is this manager, a handler or a PoolManager.
                if (LangHelper.isEmpty(handlers)) {
                    if (equals(target)) {
                    } else if (target instanceof AnnotationHandler) {
                    } else if (target instanceof PoolManager) {

                    } else {
                        warn("No annotation handlers installed");
                    }
                } else {
                    // type annotations
                    for (int hi = 0, size = handlers.size(); hi < size; hi++) {
                        AnnotationHandler handler = handlers.get(hi);
                        handler.processType(beanId, target, c);
                    }
                    // field annotations
                    for (Field field : ReflectHelper.getDeclaredFields(c)) {
                        for (int hi = 0, size = handlers.size(); hi < size; hi++) {
                            AnnotationHandler handler = handlers.get(hi);
                            handler.processField(beanId, field, target, c);
                        }
                    }
                }

            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Process annotations for a target object.
     */
    public void process(String beanId, Object o) {
        if (isDebugEnabled()) {
            debug("Processing annotations of bean " + o);
        }

        List<Class<?>> hierarchy = LangHelper.getClassHierarchy(o);

        // If no class in the hierarchy has @Bean the object is skipped entirely; otherwise
        // processBean still checks each class for the marker on its own.
        if (hasBeanAnnotation(hierarchy)) {

            // process fields from base classes to derived
            for (int i = hierarchy.size() - 1; i >= 0; i--) {
                Class<?> type = hierarchy.get(i);
                processBean(beanId, o, type);
            }
        }
    }

    public void process(Object target) {
        // With a null id, any @BeanId field of the target receives null.
        process(null, target);
    }

    private boolean hasBeanAnnotation(List<Class<?>> hierarchy) {
        boolean hasBeanAnnotation = false;
        for (Class<?> clz : hierarchy) {
            Bean beanAnnotation = ReflectHelper.getAnnotation(clz, Bean.class);
            if (beanAnnotation != null) {
                hasBeanAnnotation = true;
                break;
            }
        }
        return hasBeanAnnotation;
    }
}
