/*
 * Base class whose toString renders a subclass's fields as XML named after its runtime class.
 */
package lorvario.util.lang;

public class ReflectionXmlStringViewAdapter
{
    @Override
    public String toString()
    {
        return ReflectionXmlStringView.toString(this, xmlName());
    }
    
    public String xmlName()
    {
        return getClass().getName();
    }

}
