package lorvario.util.lang.bean.impl;

import lorvario.util.lang.event.IEventProducer;
import lorvario.util.lang.event.impl.EventManager;

/**
 * Utility class providing event handling for bean classes
 *
 */
public class BeanHelper extends EventManager {

    public BeanHelper() {
    }

    public BeanHelper(IEventProducer eventProducer) {
        super(eventProducer);
    }
}
