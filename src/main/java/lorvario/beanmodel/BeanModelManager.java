package lorvario.beanmodel;

import java.util.List;

import lorvario.util.lang.value.IValueParser;

public interface BeanModelManager
{
    void addListener(BeanModelListener listener);
    
    void removeListener(BeanModelListener listener);
    
    /**
     * Root model of edited object
     */
    BeanModel getRoot();
    
    /**
     * Return all known editors
     */
    List<ValueEditor> getEditors();

    /**
     * Returns instance of IValueParser for particular type
     */
    IValueParser getValueParser(Class<?> type);
    
    void addEditor(ValueEditor editor);

    /**
     * Converts valueAsText into a value of expectedType; the generic return spares the caller a
     * cast.
     */
    public <T> T valueFromText(Class<T> expectedType, String valueAsText); 
}
