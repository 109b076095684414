/*
 * Looks up beans in an injected context, usable as a bean factory or as a one-argument callable
 * that delegates to createBean. A string source is an id, optionally rewritten through a pattern;
 * a Class source is looked up by type; any other source falls back to a fixed bean id. The context
 * has to be set before any lookup, since every branch calls it.
 */
package lorvario.context.impl;

import java.util.regex.Pattern;

import lorvario.context.IContext;
import lorvario.context.IContextAware;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.bean.IBeanFactory;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public class ContextBeanFactory implements IContextAware, Callable.CRP<Object, Object>, IBeanFactory<Object, Object> {

    /**
     * Quoted so the placeholder is matched literally rather than as a regular expression.
     */
    static final String KEY_PATTERN = Pattern.quote("${key}");

    protected String beanId;

    protected String beanIdPattern; // by default must contain ${key} placeholder which is replaced with actual bean key

    protected IContext context;

    protected transient Log log = LogFactory.getLog(getClass());
    
    public IContext getContext() {
        return context;
    }

    @Override
    public void setContext(IContext context) {
        this.context = context;
    }

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public String getBeanIdPattern() {
        return beanIdPattern;
    }

    public void setBeanIdPattern(String beanIdPattern) {
        this.beanIdPattern = beanIdPattern;
    }

    @Override
    public Object createBean(Object source) {
        Object result = null;
        if (source != null && source instanceof String) {
            String id = (String) source;
            if (beanIdPattern != null) {
                // Example: pattern view.${key} with source main gives id view.main; every
                // occurrence of the placeholder is replaced.
                id = beanIdPattern.replaceAll(KEY_PATTERN, id);
            }
            // XXX generify
            if (context.containsBean(id)) {
                result = context.getBean(id);
            }
        } else if (source != null && source instanceof Class) {
            // XXX generify
            result = context.getBean((Class)source);
        } else if (!StringHelper.isEmpty(beanId)) {
            result = context.getBean(beanId);
        } else {
            // With no usable source and no beanId the lookup fails.
            LangHelper.throwRuntime("Invalid source object (" + source + "), must be string identifier");
        }
        return result;
    }

    @Override
    public Object call(Object source) {
        return createBean(source);
    }

}
