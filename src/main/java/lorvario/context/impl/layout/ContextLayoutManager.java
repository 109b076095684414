/*
 * Attaches views (layouts) to beans as the context creates them. init registers the manager as an
 * event consumer of its context. On each after-bean-create event it finds a view by bean id,
 * following ref links. If no view is found and the bean's class carries @Layout, it loads a layout
 * resource next to that class. It then asks the subclass for a container and applies the layout.
 * Views come from loadLayout, which reads XML or Kryo resources into a shared id-keyed map. That
 * map rejects duplicate ids. Subclasses supply getContainer and applyLayout.
 */
package lorvario.context.impl.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.context.IContext;
import lorvario.context.IContextAware;
import lorvario.util.io.IOHelper;
import lorvario.util.io.KryoBeanFactory;
import lorvario.util.lang.Callable;
import lorvario.util.lang.bean.impl.GenericBean;
import lorvario.util.lang.event.IEvent;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.system.SystemHelper;
import lorvario.xstream.impl.XStream;

/**
* Consumes bean creation events and delegates them to {@linkplain #applyLayout(LayoutCreateContext) layout applying method}.
* 
* Layouts might be:
* - loaded with {@linkplain ContextLayoutManager#loadLayout(String) load layout method};
* - loaded by {@linkplain lorvario.context.impl.layout.LayoutLoader}
* 
*/
public abstract class ContextLayoutManager<C, V extends View> extends GenericBean
        implements IContextAware {

    /**
     * Passed to IOHelper.getClasspathResource together with the bean class, so the layout resource
     * sits next to that class.
     */
    public static final String LAYOUT_RESOURCE_SUFFIX = ".layout.xml";

    /**
     * Computed once when the class loads; used when a resource name does not settle the format by
     * itself.
     */
    private static final String DEFAULT_FORMAT = SystemHelper.platformPreferredFormat();

    /** Assotiated context */
    IContext context;

    /**
     * Filled only by loadLayout and read by findView; each id maps to at most one view, since
     * loadLayout throws on a repeated id.
     */
    Map<String, V> views = new HashMap<String, V>();

    public IContext getContext() {
        return context;
    }

    @Override
    public void setContext(IContext context) {
        this.context = context;
    }

    /**
     * Registration happens only if setContext ran before init; with a null context the manager
     * never receives bean events.
     */
    @Override
    public void init() {
        super.init();
        if (log.isDebugEnabled()) {
            log.debug("Initializing " + this);
        }

        if (context != null) {
            context.addEventConsumer(this);
        }
    }

    @Override
    public void destroy() {

        // Deregisters before super.destroy, so no further events reach a manager that is shutting
        // down.
        if (context != null) {
            context.removeEventConsumer(this);
        }

        super.destroy();
    }

    /**
     * If there is mapped view for the bean actually created - creates and applies layout to it
     */
    @Override
    public void consumeEvent(IEvent event) {
        super.consumeEvent(event);

        // Only after-create events are handled; by this code's use, argument 0 is the bean id and
        // argument 1 is the created bean.
        if (event.is(IContext.EVENT_AFTER_BEAN_CREATE)) {
            final String beanId = (String) event.getArg(0);
            Object bean = event.getArg(1);

            // Non-forcing lookup: returns null instead of throwing when no view is registered for
            // this bean id.
            V view = findView(beanId, false);

            // Annotation-driven loading is tried only when no view is known yet and there is a
            // bean whose class can be inspected.
            if (view == null && bean != null) {
                Layout layoutAnnotation = ReflectHelper.getAnnotation(bean.getClass(), Layout.class);
                if (layoutAnnotation != null) {
                    // layout resource is located next to the bean class
                    String resource = IOHelper.getClasspathResource(bean.getClass(), LAYOUT_RESOURCE_SUFFIX);
                    // The callback renames each loaded view to the bean id before it is
                    // registered; a resource holding more than one view therefore fails with the
                    // already-loaded exception, since each view gets the same id.
                    loadLayout(resource, new Callable.CRP<V, V>() {
                        @Override
                        public V call(V v) {
                            // force view id
                            v.setId(beanId);
                            return v;
                        }
                    });

                    // Looks the view up again under the bean id; this lookup also follows a ref
                    // set in the loaded view.
                    view = findView(beanId, false);
                }
            }

            if (view != null) {
                LayoutCreateContext<C, V> cc = newCreateContext(beanId, bean, view);
                C container = getContainer(cc);
                // When the subclass returns no container, the layout is skipped and LayoutListener
                // beans are not notified.
                if (container != null) {
                    cc.setContainer(container);
                    applyLayout(cc);
                    if (bean instanceof LayoutListener) {
                        ((LayoutListener) bean).layoutCreated(bean);
                    }
                }
            }
        }
    }

    /**
     * Creates layout for the bean in the given container
     * 
     */
    public final void createLayout(String beanId, Object bean, C container) {
        // Forcing lookup: throws NullPointerException when no view exists for beanId. Here the
        // container comes from the caller, not from getContainer.
        LayoutCreateContext<C, V> cc = newCreateContext(beanId, bean, findView(beanId, true));
        cc.setContainer(container);
        applyLayout(cc);
        if (bean instanceof LayoutListener) {
            ((LayoutListener) bean).layoutCreated(bean);
        }
    }

    /**
     * @param resource - layout resource
     * @param viewCallback - optional callback for views
     */
    public void loadLayout(String resource, Callable.CRP<V, V> viewCallback) {
        // The format comes from the resource name, with the platform default as fallback;
        // fullResourceName is the resolved name that is actually read.
        String format = IOHelper.getFormat(resource, DEFAULT_FORMAT);
        String fullResourceName = IOHelper.getResource(resource, DEFAULT_FORMAT);

        if (isDebugEnabled()) {
            debug("About to load layout from resource: " + fullResourceName);
        }

        List<V> vlist = null;
        // Only "xml" and "kryo" are handled; any other format throws IllegalArgumentException
        // before anything is registered.
        if ("xml".equals(format)) {
            vlist = parseXmlList(fullResourceName);
        } else if ("kryo".equals(format)) {
            vlist = readKryoList(fullResourceName);
        } else {
            throw new IllegalArgumentException("Unexpected context resource format: " + fullResourceName);
        }

        // Views are registered one by one, so if a duplicate id throws partway through, the views
        // placed earlier in this call remain in the map.
        for (V v : vlist) {
            if (viewCallback != null) {
                viewCallback.call(v);
            }

            if (views.get(v.getId()) != null) {
                throw new RuntimeException("Layout with id '" + v.getId() + "' already loaded");
            }
            views.put(v.getId(), v);
        }

    }

    public void loadLayout(String resource) {
        loadLayout(resource, null);
    }

    private List<V> readKryoList(String name) {
        // Reads a raw ArrayList and casts it without checks; an element that is not a view only
        // fails later, where it is used as one.
        return (List<V>) new KryoBeanFactory<>().readObject(ArrayList.class, name);
    }

    private List<V> parseXmlList(String name) {
        // A new parser is built for each call, and the configureXStream hook runs before parsing
        // so subclass settings apply to this resource.
        XStream xs = new XStream();
        configureXStream(xs);
        xs.parse(name);
        List<V> l = new ArrayList<V>();
        for (Object obj : xs.getObjects()) {
            // V's erased bound is View, so this cast does check: a parsed object that is not a
            // View throws ClassCastException here.
            l.add((V) obj);
        }
        return l;
    }

    /** Hook for subclasses to configure the parser before layouts are read. */
    public void configureXStream(XStream xs) {
    }

    /**
     * When force is true a missing id throws NullPointerException; otherwise it returns null. A
     * view with a ref resolves to the view it names, for example "a" with ref "b" returns view
     * "b", applying force at each step.
     */
    private V findView(String id, boolean force) {
        V v = views.get(id);
        if (force && v == null) {
            throw new NullPointerException("No such view: " + id);
        }

        if (v != null && v.getRef() != null) {
            // use super-view
            return findView(v.getRef(), force);
        }
        return v;
    }

    /**
     * Fills in everything except the container, which callers set only once they have one.
     */
    private LayoutCreateContext<C, V> newCreateContext(String id, Object bean, V view) {
        LayoutCreateContext<C, V> cc = new LayoutCreateContext<C, V>();

        cc.setAppContext(getContext());
        cc.setBean(bean);
        cc.setBeanId(id);
        cc.setView(view);
        cc.setLayoutManager(this);

        return cc;
    }

    /**
     *  Returns container object for layout(s) application
     */
    public abstract C getContainer(LayoutCreateContext<C, V> cc);

    /**
     * Applies view to container.
     * */
    protected abstract void applyLayout(LayoutCreateContext<C, V> cc);
}
