/*
 * Contract of a bean container: beans are registered and looked up by id or type, strings are
 * turned into typed values through per-type parsers, and factories for beans by id or class can be
 * obtained. It also defines the ids of the events around bean creation and property setting.
 */
package lorvario.context;

import lorvario.util.lang.Callable;
import lorvario.util.lang.bean.IBean;
import lorvario.util.lang.event.EventHelper;
import lorvario.util.lang.value.IValueParser;

public interface IContext extends IBean {

    /**
     * Derived from this interface; each event id below starts with it.
     */
    String EVENT_PREFIX = EventHelper.getEventPrefix(IContext.class);

    String CONTEXT_BEAN_ID = "context";

    String SYSTEM_PROPERTY_PREFIX = "${system:";

    /**
     * event id
     */
    String EVENT_BEFORE_BEAN_CREATE = EVENT_PREFIX + "EVENT_BEFORE_BEAN_CREATE";

    /**
     * event id
     */
    String EVENT_BEFORE_BEAN_PROPERTIES_SET = EVENT_PREFIX + "EVENT_BEFORE_BEAN_PROPERTIES_SET";

    /**
     * event id
     */
    String EVENT_AFTER_BEAN_PROPERTIES_SET = EVENT_PREFIX + "EVENT_AFTER_BEAN_PROPERTIES_SET";

    /**
     * event id
     */
    String EVENT_AFTER_BEAN_CREATE = EVENT_PREFIX + "EVENT_AFTER_BEAN_CREATE";

    boolean containsBean(String id);
    
    @Override
    void destroy();
    
    <T> T getBean(Class<T> type);

    Object getBean(String id);

    String getId();

    /** create and parse value */ 
    <T> T getValue(Class<T> type, String str);
    
    IValueParser getValueParser(Class<?> type);
    
    void registerBean(String id, Object bean);

    <T> Callable.CR<T> stringFactory(String id);

    <T> Callable.CR<T> typeFactory(Class<T> c);

}
