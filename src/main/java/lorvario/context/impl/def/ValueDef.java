package lorvario.context.impl.def;

import java.util.List;

import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.XmlStringViewAdapter;

/**
 * A value in a context definition: base of beans, lists, maps and args. A plain ValueDef
 * holds its value ready made in {@link #object} (an unresolved child element in XML).
 */
public class ValueDef extends XmlStringViewAdapter {

	Object object;

	List<PropertyDef> propertyDefs;

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public List<PropertyDef> getPropertyDefs() {
		return propertyDefs;
	}

	public void setPropertyDefs(List<PropertyDef> propertyDefs) {
		this.propertyDefs = propertyDefs;
	}

	@Override
	public void xmlAttrs(XmlStringBuilder b) {
		b.attr("object", object);
	}

	@Override
	public void xmlContent(XmlStringBuilder b) {
		b.elements(propertyDefs);
	}
}
