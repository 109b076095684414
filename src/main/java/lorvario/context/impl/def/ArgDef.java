package lorvario.context.impl.def;

import lorvario.util.lang.XmlStringBuilder;

/**
 * Constructor/method argument (and base of property definitions): a bean reference, a text value
 * parsed into {@link #className} (String by default) or a nested value definition.
 */
public class ArgDef extends ValueDef {

	String ref;

	String value;

	String className;

	Class<?> argClass;

	ValueDef valueDef;

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Class<?> getArgClass() {
		return argClass;
	}

	public void setArgClass(Class<?> argClass) {
		this.argClass = argClass;
	}

	public ValueDef getValueDef() {
		return valueDef;
	}

	public void setValueDef(ValueDef valueDef) {
		this.valueDef = valueDef;
	}

	@Override
	public void xmlAttrs(XmlStringBuilder b) {
		super.xmlAttrs(b);
		b.attr("ref", ref);
		b.attr("value", value);
		b.attr("className", className);
	}

	@Override
	public void xmlContent(XmlStringBuilder b) {
		super.xmlContent(b);
		b.element(valueDef);
	}
}
