package lorvario.context.impl.def;

import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.XmlStringViewAdapter;

/** A value parser of the context: a bean (ref) or a class (type) implementing IValueParser. */
public class ParserDef extends XmlStringViewAdapter {

	/**
	 * Name of a bean of the context.
	 */
	String ref;

	String type;

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void xmlAttrs(XmlStringBuilder b) {
		// Both attributes are written, ref first.
		b.attr("ref", ref);
		b.attr("type", type);
	}
}
