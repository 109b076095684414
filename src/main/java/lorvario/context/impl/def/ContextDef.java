/*
 * Describes one context as a tree: an id plus lists of parser definitions, bean definitions and
 * nested context definitions, each of which can hold its own children. Its XML form puts the id in
 * an attribute and the three lists in child elements.
 */
package lorvario.context.impl.def;

import java.util.List;

import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.XmlStringViewAdapter;

public class ContextDef extends XmlStringViewAdapter {

	String id;

	List<BeanDef> beanDefs;
	/**
	 * Nested contexts have the same type, so a definition can be nested to any depth.
	 */
	List<ContextDef> contextDefs;
	List<ParserDef> parserDefs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<BeanDef> getBeanDefs() {
		return beanDefs;
	}

	public void setBeanDefs(List<BeanDef> beanDefs) {
		this.beanDefs = beanDefs;
	}

	public List<ContextDef> getContextDefs() {
		return contextDefs;
	}

	public void setContextDefs(List<ContextDef> contextDefs) {
		this.contextDefs = contextDefs;
	}

	public List<ParserDef> getParserDefs() {
		return parserDefs;
	}

	public void setParserDefs(List<ParserDef> parserDefs) {
		this.parserDefs = parserDefs;
	}

	@Override
	public void xmlAttrs(XmlStringBuilder b) {
		b.attr("id", id);
	}

	@Override
	public void xmlContent(XmlStringBuilder b) {
		// Elements are written in a fixed order, parsers first, then beans, then nested contexts,
		// whatever order the setters were called in.
		b.elements(parserDefs, "parserDefs");
		b.elements(beanDefs, "beanDefs");
		b.elements(contextDefs, "contextDefs");
	}

}
