/*
 * Base for annotation handlers that plugs into ContextAnnotationsManager: init registers the
 * handler with the manager and destroy removes it, so the manager must be set before init.
 * processField runs a two-phase template, factory annotations first and target annotations second,
 * with the current bean id held in a field for the call and any failure rethrown as a runtime
 * exception. Subclasses use the helpers to get value parsers from the context and to write fields,
 * and may run tasks on a scheduled executor.
 */
package lorvario.context.impl.annotations;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import lorvario.context.IContext;
import lorvario.context.IContextAware;
import lorvario.context.impl.Context;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.bean.impl.GenericBean;
import lorvario.util.lang.pool.PoolManager;
import lorvario.util.lang.value.IValueParser;
import lorvario.util.reflect.PropertyAccessor;

public abstract class AbstractAnnotationHandler extends GenericBean implements IContextAware, AnnotationHandler {

    /**
     * Holds the id passed to the current processField call and is reset to null after both hooks
     * return, so getBeanId only carries a value while a field is being processed.
     */
    String beanId;

    protected IContext context;

    protected ScheduledExecutorService executor;

    /**
     * True only when ensureExecutor created the executor; destroy shuts down only such an executor
     * and leaves one supplied through setExecutor running.
     */
    private boolean ownsExecutor;

    protected PoolManager poolManager;

    protected ContextAnnotationsManager manager;

    public ContextAnnotationsManager getManager() {
        return manager;
    }

    public void setManager(ContextAnnotationsManager manager) {
        this.manager = manager;
    }

    public IContext getContext() {
        return context;
    }

    @Override
    public void setContext(IContext context) {
        this.context = context;
    }

    public ScheduledExecutorService getExecutor() {
        return executor;
    }

    public void setExecutor(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public PoolManager getPoolManager() {
        return poolManager;
    }

    public void setPoolManager(PoolManager poolManager) {
        this.poolManager = poolManager;
    }

    // ========================================
    // Operations
    // ========================================

    @Override
    public void init() {
        super.init();
        // A null manager fails here, and a second init fails because the manager rejects a handler
        // it already holds.
        manager.addHandler(this);
    }

    @Override
    public void destroy() {
        // Removal comes before the executor shutdown; the manager throws if this handler was never
        // added, so destroy without a prior init fails before the executor is touched.
        manager.removeHandler(this);
        if (ownsExecutor && executor != null) {
            executor.shutdown();
            executor = null;
            ownsExecutor = false;
        }
        super.destroy();
    }

    protected Executor ensureExecutor() {
        if (executor == null) {
            if (isDebugEnabled()) {
                debug("Creating executor");
            }
            // Created lazily with three core threads, only when a task is first executed and no
            // executor was injected.
            executor = new ScheduledThreadPoolExecutor(3);
            ownsExecutor = true;
        }
        return executor;
    }

    protected void executeTask(Runnable task) {
        ensureExecutor().execute(task);
    }

    public abstract void processFieldFactoryAnnotations(Field field, Object target, Class<?> c) throws Exception;

    public abstract void processFieldTargetAnnotations(Field field, Object target, Class<?> c) throws Exception;

    @Override
    public final void processField(String beanId, Field field, Object target, Class<?> c) throws Exception {
        this.beanId = beanId;
        try {
            // Factory annotations such as @Autowired run first so that target annotations on the
            // same field, which read the field's current value, see the injected object.
            processFieldFactoryAnnotations(field, target, c);
            processFieldTargetAnnotations(field, target, c);
        } catch (Exception e) {
            LangHelper.throwRuntime("Failed to process field annotations, beanId=" + beanId + ", field=" + field
                    + ", target=" + target, e);
        }
        this.beanId = null;
    }

    @Override
    public abstract void processType(String beanId, Object target, Class<?> c) throws Exception;

    protected IValueParser getValueParser(Class<?> type) {
        IValueParser valueParser = null;
        // A parser can only come from the concrete Context class; any other IContext
        // implementation leads to the error below.
        if (getContext() instanceof Context) {
            valueParser = ((Context) getContext()).getValidValueParser(type);
        }
        if (valueParser == null) {
            throwError("Unable to retrieve value parser for " + type);
        }

        return valueParser;
    }

    protected boolean isEmpty(String s) {
        return StringHelper.isEmpty(s);
    }

    protected void injectField(Object target, Field field, Object value) {
        // Public fields are written directly by reflection; any other field goes through a
        // PropertyAccessor of its declaring class, and an error is raised when that accessor
        // cannot write.
        if (Modifier.isPublic(field.getModifiers())) {
            try {
                field.set(target, value);
            } catch (Exception e) {
                LangHelper.throwRuntime("Failed to inject field value, target=" + target + ", field=" + field + ", value="
                        + value, e);
            }
        } else {
            PropertyAccessor<Object, Object> propertyAccessor = PropertyAccessor.$(field.getDeclaringClass(),
                    field.getName());
            if (!propertyAccessor.canSetProperty()) {
                throwError("Unable to access field for writing: " + field);
            }
            propertyAccessor.setProperty(target, value);
        }
    }

    protected String getBeanId() {
        return beanId;
    }

}
