package lorvario.util.lang.bean.impl;

import java.lang.reflect.Method;

import lorvario.util.lang.bean.IBeanFactory;
import lorvario.util.reflect.ReflectHelper;

/**
 * Calls the named no-argument method on the source and returns its result,
 * or the source itself for void methods
 * 
 */
public class MethodCallTransformer<T, K> implements IBeanFactory<T, K> {

    private String methodName;

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    @Override
    public T createBean(K object) {
        // A null source is passed through without looking up the method.
        if (object == null) {
            object = null;
            return (T) object;
        }
        Method m = ReflectHelper.getMethod(object, methodName);
        Object result = ReflectHelper.invokeQuiet(m, object);
        // A void method runs only for its side effects, so the source itself is returned.
        if (m.getReturnType() != void.class) {
            object = (K) result;
        }
        return (T) object;
    }
}
