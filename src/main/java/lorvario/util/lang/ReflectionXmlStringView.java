/*
 * Renders an object as XML by reflection. Construction walks the declared fields of the target's
 * class and then of each superclass short of Object, and stores each readable, non-null,
 * non-static, non-transient field as either an attribute or a child element. Output comes from
 * these lists, so it shows field values as they were when the view was built.
 */
package lorvario.util.lang;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import lorvario.util.reflect.PropertyAccessor;
import lorvario.util.reflect.ReflectHelper;

public class ReflectionXmlStringView implements IXmlStringView
{

    Object target;
    
    String xmlName;

    /**
     * Parallel lists: entry i of a names list pairs with entry i of its values list, and subclass
     * fields come before superclass fields.
     */
    List<String> attributeNames = new ArrayList<String>();
    List<Object> attributeValues = new ArrayList<Object>();
    

    List<String> elementNames = new ArrayList<String>();
    List<Object> elementValues = new ArrayList<Object>();
    
    
    private ReflectionXmlStringView(Object target)
    {
        init(target, null);
    }
    
    public ReflectionXmlStringView(Object target, String xmlName)
    {
        init(target, xmlName);
    }

    private void init(Object target, String xmlName)
    {
        this.xmlName = xmlName;
        this.target = target;
        collectFields(target.getClass());
    }
    
    private void collectFields(Class<?> type)
    {
        Field[] f = type.getDeclaredFields();        
        for (int i = 0; i < f.length; i++)
        {
            Field field = f[i];
            int mod = field.getModifiers();
            if (Modifier.isTransient(mod) || Modifier.isStatic(mod))
                continue;
            ToString fieldAnn = ReflectHelper.getAnnotation(field, ToString.class);
            if (fieldAnn != null && fieldAnn.skip())
                continue;
            
            PropertyAccessor pa = PropertyAccessor.$(target, field.getName());
            if (!pa.canGetProperty())
                continue;
            Object fieldValue = pa.getProperty(target);
            if (fieldValue == null)
                continue;

            // The class is taken before the ToString property substitution, so a field is
            // classified by its own value even when the stored value is that property.
            Class<?> valueClass = fieldValue.getClass();            
            
            if (fieldAnn != null && !StringHelper.isEmpty(fieldAnn.property()))
            {
                Object property = PropertyAccessor.$(fieldValue, fieldAnn.property()).getProperty(fieldValue);
                fieldValue = property;
            }

            // Enums and classes whose package name starts with java.lang, such as String or
            // Integer, become attributes; everything else becomes a child element named after the
            // field.
            if (valueClass.isPrimitive() || valueClass.isEnum() || (valueClass.getPackage()!=null && valueClass.getPackage().getName().startsWith("java.lang")))
            {
                attributeNames.add(field.getName());
                attributeValues.add(fieldValue);                
            }
            else
            {
                elementNames.add(field.getName());
                elementValues.add(fieldValue);                                
            }
        }
        
        Class<?> superClass = type.getSuperclass();
        if (superClass!=null && !superClass.equals(Object.class))
        {
            collectFields(superClass);
        }        
    }

    @Override
    public void xmlAttrs(XmlStringBuilder xml)
    {
        for (int i = 0, n = attributeNames.size(); i < n; i++)
        {
            xml.attr(attributeNames.get(i), attributeValues.get(i));
        }
    }

    @Override
    public void xmlContent(XmlStringBuilder xml)
    {
        // An IXmlStringView child is written as itself, an Iterable as repeated elements under the
        // field name, and anything else as one element under the field name.
        for (int i = 0, n = elementNames.size(); i < n; i++)
        {
            Object e = elementValues.get(i);
            String elementName = elementNames.get(i);
            if (e instanceof IXmlStringView)
            {
                xml.element((IXmlStringView) e);
            }
            else if (e instanceof Iterable)
            {
                xml.elements((Iterable<?>) e, elementName);
            }
            else
            {
                xml.element(e, elementName);
            }
        }
    }
    
    @Override
    public String toString()
    {
        return XmlStringBuilder.toString(this);
    }
    
    public static String toString(Object target)
    {
        return new ReflectionXmlStringView(target).toString();
    }
    
    public static String toString(Object target, String xmlName)
    {
        return new ReflectionXmlStringView(target, xmlName).toString();
    }

    @Override
    public String xmlName()
    {
        return xmlName != null ? xmlName : target.getClass().getName();
    }
    
    

}
