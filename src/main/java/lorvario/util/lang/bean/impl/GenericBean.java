/*
 * Base bean that forwards logging calls to a per-class log and event calls to a BeanHelper created
 * lazily when the first consumer is added. Firing or removing events before any helper exists does
 * nothing, so beans without listeners carry no helper. init guards against a second call and binds
 * the helper's producer to this bean; assertInitialized lets subclasses require that init has run.
 */
package lorvario.util.lang.bean.impl;

import java.util.List;

import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.bean.IBean;
import lorvario.util.lang.event.IEvent;
import lorvario.util.lang.event.IEventConsumer;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

/**
 * Generic bean. Provides useful generic methods: logging, events, error
 * handling, ...
 *
 */
@Bean(initMethod = "init", destroyMethod = "destroy")
public class GenericBean implements IBean {

    protected transient Log log = LogFactory.getLog(getClass());
    /**
     * Null until a consumer is added or a helper is injected; the event-debug accessors below read
     * it directly and so need it set first.
     */
    protected transient BeanHelper beanHelper = null;
    /**
     * Set once by init and never cleared, so destroy does not allow a later init.
     */
    protected boolean initialized = false;


    public BeanHelper getBeanHelper() {
        return beanHelper;
    }

    public void setBeanHelper(BeanHelper beanHelper) {
        this.beanHelper = beanHelper;
    }

    public boolean isDebugEnabled() {
        return log.isDebugEnabled();
    }

    public boolean isInfoEnabled() {
        return log.isInfoEnabled();
    }

    public void debug(Object message) {
        log.debug(message);
    }

    public void debug(Object message, Throwable t) {
        log.debug(message, t);
    }

    public void error(Object message) {
        log.error(message);
    }

    public void error(Object message, Throwable t) {
        log.error(message, t);
    }

    public void fatal(Object message) {
        log.fatal(message);
    }

    public void fatal(Object message, Throwable t) {
        log.fatal(message, t);
    }

    public void info(Object message) {
        log.info(message);
    }

    public void info(Object message, Throwable t) {
        log.info(message, t);
    }

    public void warn(Object message) {
        log.warn(message);
    }

    public void warn(Object message, Throwable t) {
        log.warn(message, t);
    }

    /**
     * Without a helper no one can be listening, so the event is dropped.
     */
    public void fireEvent(String eventId, Object... eventData) {
        if (beanHelper != null) {
            beanHelper.fireEvent(eventId, eventData);
        }
    }

    public void fireEvent(String eventId) {
        if (beanHelper != null) {
            beanHelper.fireEvent(eventId);
        }
    }

    @Override
    public void addEventConsumer(IEventConsumer eventConsumer) {
        if (beanHelper == null) {
            beanHelper = new BeanHelper(this);
        }
        beanHelper.addEventConsumer(eventConsumer);
    }

    /**
     * Registers the consumer under each given key in order; an empty array registers nothing. A
     * single-string call resolves to the non-varargs overload below.
     */
    final public void addEventConsumer(IEventConsumer eventConsumer, String... eventType) {
        for (int i = 0; i < eventType.length; i++) {
            addEventConsumer(eventConsumer, eventType[i]);
        }
    }

    @Override
    public void addEventConsumer(IEventConsumer eventConsumer, String key) {
        if (beanHelper == null) {
            beanHelper = new BeanHelper(this);
        }
        beanHelper.addEventConsumer(eventConsumer, key);
    }

    public boolean containsEventConsumer(IEventConsumer eventConsumer) {
        // No helper means no consumers, so false is returned without creating one.
        return beanHelper != null && beanHelper.containsEventConsumer(eventConsumer);
    }

    @Override
    public void removeEventConsumer(IEventConsumer eventConsumer) {
        if (beanHelper != null) {
            beanHelper.removeEventConsumer(eventConsumer);
        }
    }

    @Override
    public void consumeEvent(IEvent eventData) {
        // nop - override if needed
    }

    @Override
    public void init() {
        // A second init is reported through throwError.
        if (initialized) {
            throwError("Already initialized: " + this);
        }
        if (beanHelper != null) {
            // A helper injected through setBeanHelper, possibly built without a producer, is bound
            // to this bean here.
            beanHelper.setEventProducer(this);
        }
        initialized = true;
    }

    @Override
    public void destroy() {
        // nop - override if needed
    }

    protected void handleException(Exception e) {
        LangHelper.handleRuntime(e);
    }

    protected void throwError(String msg) {
        LangHelper.throwRuntime(msg);
    }

    protected void throwErrorWithCause(String message, Exception exception) {
        LangHelper.throwRuntime(message, exception);
    }

    public boolean isDebugEvents() {
        return beanHelper.isDebugEvents();
    }

    public void setDebugEvents(boolean debugEvents) {
        beanHelper.setDebugEvents(debugEvents);
    }

    public List<String> getDebugEventsExcludeList() {
        return beanHelper.getDebugEventsExcludeList();
    }

    public void setDebugEventsExcludeList(List<String> debugEventsExcludeList) {
        beanHelper.setDebugEventsExcludeList(debugEventsExcludeList);
    }

    /**
     * Subclass methods call this to fail fast with IllegalStateException when used before init.
     */
    public void assertInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized: " + this);
        }
    }
}
