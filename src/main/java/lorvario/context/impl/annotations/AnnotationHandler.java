/*
 * Callbacks the manager invokes on each handler, processType once per annotated class and
 * processField for every field that class declares.
 */
package lorvario.context.impl.annotations;

import java.lang.reflect.Field;

public interface AnnotationHandler {

    void processField(String beanId, Field field, Object target, Class<?> c) throws Exception;

    void processType(String beanId, Object target, Class<?> c) throws Exception;

}
