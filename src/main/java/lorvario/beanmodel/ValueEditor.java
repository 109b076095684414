/*
 * Converts values to and from text for the types it lists as supported.
 */
package lorvario.beanmodel;

import java.util.List;

public interface ValueEditor
{
    <T> T fromString(String str, Class<T> type);
    
    String toString(Object value, Class<?> expectedType);
    
    List<Class<?>> getSupportedTypes();
    
}
