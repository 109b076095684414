/*
 * Adds a property name and a nullable failSafe flag to an argument definition. Its XML form writes
 * the inherited attributes first and then these two, while its content is exactly the inherited
 * content.
 */
package lorvario.context.impl.def;

import lorvario.util.lang.XmlStringBuilder;

public class PropertyDef extends ArgDef {

	String name;
	Boolean failSafe;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getFailSafe() {
		return failSafe;
	}

	public void setFailSafe(Boolean failSafe) {
		this.failSafe = failSafe;
	}

	@Override
	public void xmlAttrs(XmlStringBuilder b) {
		super.xmlAttrs(b);
		b.attr("name", name);
		b.attr("failSafe", failSafe);
	}

	@Override
	public void xmlContent(XmlStringBuilder b) {
		super.xmlContent(b);
	}

}
