/*
 * Names a callable member and lists its argument definitions; BeanDef uses it for constructors,
 * factory methods, and init and destroy methods. It writes the name as an XML attribute and the
 * arguments as child elements.
 */
package lorvario.context.impl.def;

import java.util.List;

import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.XmlStringViewAdapter;

public class InvocableDef extends XmlStringViewAdapter {

	String name;
	List<ArgDef> argDefs;

	/**
	 * A null list counts as no arguments, so callers get 0 instead of having to check for null.
	 */
	public int getArgumentCount() {
		return argDefs == null ? 0 : argDefs.size();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ArgDef> getArgDefs() {
		return argDefs;
	}

	public void setArgDefs(List<ArgDef> argDefs) {
		this.argDefs = argDefs;
	}

	@Override
	public void xmlAttrs(XmlStringBuilder b) {
		b.attr("name", name);
	}

	@Override
	public void xmlContent(XmlStringBuilder b) {
		b.elements(argDefs);
	}
}
