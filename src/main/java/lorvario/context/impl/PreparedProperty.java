/*
 * Groups a property accessor, its definition and a value, and writes all three as XML elements in
 * the order definition, accessor, then the value under the name value.
 */
package lorvario.context.impl;

import lorvario.context.impl.def.PropertyDef;
import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.XmlStringViewAdapter;
import lorvario.util.reflect.PropertyAccessor;

public class PreparedProperty extends XmlStringViewAdapter {

	 PropertyAccessor propertyAccessor;
    PropertyDef propertyDef;
    Object value;

    @Override
    public void xmlContent(XmlStringBuilder xml) {
        xml.element(propertyDef);
        xml.element(propertyAccessor);
        xml.element(value, "value");
    }

}
