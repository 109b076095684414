/*
 * Concrete handler giving the annotations their meaning. In the factory phase it fills @Autowired
 * fields from a bean id, a context value, another bean's property, a pool or a bean of the field
 * type, then applies the annotation's nested properties to the injected object. In the target
 * phase it applies @Property and @Properties, parsing text values or fetching referenced beans,
 * and @TypeProperty and @TypeProperties, which set Class values. It also registers the target as a
 * consumer of a @Consume field's producer and writes the current bean id into @BeanId fields.
 * Class-level annotations set properties on the target itself; field-level ones set them on the
 * object already held in the field.
 */
package lorvario.context.impl.annotations;

import java.lang.reflect.Field;

import lorvario.context.BeanNotFoundException;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.IEventConsumer;
import lorvario.util.lang.event.IEventProducer;
import lorvario.util.lang.pool.Pool;
import lorvario.util.reflect.PropertyAccessor;
import lorvario.util.reflect.ReflectHelper;

public class DefaultAnnotationHandler extends AbstractAnnotationHandler {

    private static final String CONTEXT_TEXT = "context:";


    /**
     * Length of the prefix, used to strip it; for "context:" this is 8.
     */
    private static final int CONTEXT_TEXT_LENGTH = CONTEXT_TEXT.length();

    private void applyClassProperties(Object target, Class<?> c, Properties properties) {
        Property[] props = properties.value();
        for (Property prop : props) {
            applyClassProperty(target, c, prop);
        }
    }

    private void applyClassProperty(Object target, Class<?> c, Property prop) {
        // The accessor is resolved on c, the class being processed in the hierarchy, not on the
        // target's runtime class.
        PropertyAccessor<Object, Object> propAccessor = PropertyAccessor.$(c, prop.name());
        setPropertyValue(target, prop, propAccessor);
    }

    private void applyFieldProperties(Object target, Field field, Properties properties) {
        Property[] props = properties.value();
        for (Property prop : props) {
            applyFieldProperty(target, field, prop);
        }
    }

    private void applyFieldProperty(Object target, Field field, Property prop) {
        // assume there should be a non-null field value
        Object fieldValue = PropertyAccessor.$(field.getDeclaringClass(), field.getName()).getProperty(target);
        // Field-level properties configure the object held in the field, so the field must already
        // hold a value, normally one injected earlier by @Autowired.
        if (fieldValue == null) {
            throw new NullPointerException("Value of field " + field + " is null for target " + target);
        }
        // The accessor uses the runtime class of the held value, so properties that only a
        // subclass of the declared field type has can still be set.
        PropertyAccessor<Object, Object> propAccessor = PropertyAccessor.$(fieldValue
                .getClass(), prop.name());
        setPropertyValue(fieldValue, prop, propAccessor);
    }

    private void setPropertyValue(Object target, Property prop, PropertyAccessor<Object, Object> propAccessor) {
        if (!propAccessor.canSetProperty()) {
            LangHelper.throwRuntime("Cannot set property '" + prop + "' into " + target);
        }
        Class<?> propertyClass = propAccessor.getPropertyClass();
        
        Object value = null;
        // A non-empty value wins over ref; when both are empty the property is set to null. For
        // example value "8080" on an int property is parsed by the parser registered for int.
        if (prop.value().length() > 0) {
            value = getValueParser(propertyClass).getValue(prop.value(), propertyClass);
        } else if (prop.ref().length() > 0) {
            value = context.getBean(prop.ref());
        }
        propAccessor.setProperty(target, value);
    }

    private void applyClassTypeProperties(Object obj, Class<?> c, TypeProperties properties) {
        TypeProperty[] props = properties.value();
        for (TypeProperty prop : props) {
            applyClassTypeProperty(obj, c, prop);
        }
    }

    private void applyClassTypeProperty(Object obj, Class<?> c, TypeProperty prop) {
        PropertyAccessor<Object, Object> propAccessor = PropertyAccessor.$(c, prop.name());
        // The Class object is set as is, without parsing; an omitted value sets Object.class.
        propAccessor.setProperty(obj, prop.value());
    }

    private void applyFieldTypeProperty(Object target, Field field, TypeProperty prop) {
        // assume there should be a non-null field value
        Object fieldValue = PropertyAccessor.$(field.getDeclaringClass(), field.getName()).getProperty(target);
        if (fieldValue == null) {
            throw new NullPointerException("Value of field " + field + " is null for target " + target);
        }
        PropertyAccessor<Object, Object> propAccessor = PropertyAccessor.$(fieldValue
                .getClass(), prop.name());
        propAccessor.setProperty(fieldValue, prop.value());
    }

    private void applyFieldTypeProperties(Object target, Field field, TypeProperties properties) {
        TypeProperty[] props = properties.value();
        for (TypeProperty prop : props) {
            applyFieldTypeProperty(target, field, prop);
        }
    }

    private void consume(Object target, Field field, Consume consume) {
        // The field must hold an IEventProducer and the target must be an IEventConsumer,
        // otherwise a ClassCastException follows; a null field value fails on the call.
        IEventProducer producer = (IEventProducer) ReflectHelper.getFieldValue(field, target);
        producer.addEventConsumer((IEventConsumer) target);
    }

    /**
     * Autowires a field with a bean, a context value or a pool.
     */
    private void autowire(Object target, Field field, Autowired autowired) throws Exception {
        try {

            String key = autowired.value();

            String id = autowired.id();

            Object value;
            // Resolution order: an explicit id first, then the value key, and only when both are
            // empty a pool or a bean looked up by field type.
            if (id.length() > 0) {
                value = context.getBean(id);
            } else {
                if (key.length() > 0) {
                    if (key.startsWith(CONTEXT_TEXT)) {
                        // For "context:server.port", key2 is "server.port" and the bean name is
                        // "server", the text before the first '.'; a key with no '.' makes
                        // substring throw, and the failure is rewrapped below.
                        String key2 = key.substring(CONTEXT_TEXT_LENGTH);
                        String ctxBeanName = key2.substring(0, key2.indexOf("."));
                        // The property path begins after the bean name plus
                        // PROPERTY_SEPARATOR_LENGTH characters, so it may itself contain further
                        // separators.
                        String fieldName = key2.substring(ctxBeanName.length() + PropertyAccessor.PROPERTY_SEPARATOR_LENGTH);
                        Object ctxBean = context.getBean(ctxBeanName);
                        value = PropertyAccessor.$(ctxBean, fieldName).getProperty(ctxBean);
                    } else {
                        value = context.getValue(field.getType(), key);
                    }
                } else {
                    // A Pool field gets the pool for its generic argument, e.g. Pool<Foo> asks the
                    // pool manager for Foo.class, so poolManager must be set.
                    if (Pool.class.isAssignableFrom(field.getType())) {
                        Class<?> objectClass = ReflectHelper.getGenericType(field);
                        value = poolManager.getPool(objectClass);
                    } else {
                        value = context.getBean(field.getType());
                    }
                }
            }

            injectField(target, field, value);

            // Nested properties run after injection because applyFieldProperty reads the object
            // back out of the field.
            Property[] props = autowired.properties();
            for (Property prop : props) {
                applyFieldProperty(target, field, prop);
            }

        } catch (BeanNotFoundException e) {
            // With required set to false, a missing bean from any step is ignored; when the lookup
            // itself failed the field keeps its current value.
            if (autowired.required()) {
                // A required missing bean is rethrown as is rather than wrapped like the other
                // failures below.
                throw e;
            }
        } catch (Exception e) {
            LangHelper.throwRuntime("Failed to process annotation " + autowired + " for a field " + field
                    + " on target " + target, e);
        }
    }

    @Override
    public void processType(String beanId, Object target, Class<?> c) throws Exception {
        Property property = null;
        Properties properties = null;
        TypeProperty typeProperty = null;
        TypeProperties typeProperties = null;
        try {
            // The four class annotations are applied in this fixed order, so when two of them name
            // the same property the later one's value remains.
            property = ReflectHelper.getAnnotation(c, Property.class);
            if (property != null) {
                applyClassProperty(target, c, property);
            }

            properties = ReflectHelper.getAnnotation(c, Properties.class);
            if (properties != null) {
                applyClassProperties(target, c, properties);
            }

            typeProperty = ReflectHelper.getAnnotation(c, TypeProperty.class);
            if (typeProperty != null) {
                applyClassTypeProperty(target, c, typeProperty);
            }

            typeProperties = ReflectHelper.getAnnotation(c, TypeProperties.class);
            if (typeProperties != null) {
                applyClassTypeProperties(target, c, typeProperties);
            }

        } catch (Exception e) {
            // report the last annotation found before the failure
            throwErrorWithCause("Failed to process annotation " + (typeProperties != null ? typeProperties : (typeProperty != null ? typeProperty
                    : (properties != null ? properties : (property != null ? property : null)))) + ", target="
                    + target + ", type=" + c, e);
        }
    }

    @Override
    public void processFieldFactoryAnnotations(Field field, Object target, Class<?> c) throws Exception {

        // @Autowired is only handled in this first phase, so the field is filled before any target
        // annotation on it needs its value.
        Autowired autowired = ReflectHelper.getAnnotation(field, Autowired.class);
        if (autowired != null) {
            autowire(target, field, autowired);
        }

    }

    @Override
    public void processFieldTargetAnnotations(Field field, Object target, Class<?> c) throws Exception {

        // Every target annotation except @BeanId works on the field's current value, so these need
        // a non-null field when present.
        Property property = ReflectHelper.getAnnotation(field, Property.class);
        if (property != null) {
            applyFieldProperty(target, field, property);
        }

        Properties properties = ReflectHelper.getAnnotation(field, Properties.class);
        if (properties != null) {
            applyFieldProperties(target, field, properties);
        }

        TypeProperty typeProperty = ReflectHelper.getAnnotation(field, TypeProperty.class);
        if (typeProperty != null) {
            applyFieldTypeProperty(target, field, typeProperty);
        }

        TypeProperties typeProperties = ReflectHelper.getAnnotation(field, TypeProperties.class);
        if (typeProperties != null) {
            applyFieldTypeProperties(target, field, typeProperties);
        }

        Consume consume = ReflectHelper.getAnnotation(field, Consume.class);
        if (consume != null) {
            consume(target, field, consume);
        }

        BeanId beanId = ReflectHelper.getAnnotation(field, BeanId.class);
        if (beanId != null) {
            injectBeanId(target, field, beanId);
        }
    }

    private void injectBeanId(Object target, Field field, BeanId beanId) {
        // The id comes from the processField call in progress and is written whatever the field's
        // declared type.
        ReflectHelper.setFieldValue(field, getBeanId(), target);
    }

}
