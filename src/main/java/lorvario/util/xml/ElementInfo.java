package lorvario.util.xml;

import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.XmlStringViewAdapter;

import org.xml.sax.Attributes;

/** A parsed XML element: names, attributes and text content (filled by {@link SaxHandler}). */
public class ElementInfo extends XmlStringViewAdapter {
	String uri;
	String localName;
	String qName;
	String content;
	Attributes attrs;

	public String getUri() {
		return uri;
	}

	public String getLocalName() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public void setqName(String qName) {
		this.qName = qName;
	}

	public String getElementName() {
		return localName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Attributes getAttrs() {
		return attrs;
	}

	public void setAttrs(Attributes attrs) {
		this.attrs = attrs;
	}

	/** Value of the attribute with this (unprefixed) name, or null. */
	public String getAttr(String name) {
		return attrs == null ? null : attrs.getValue(name);
	}

	/** Releases content and attributes; names stay (nodes built from the element still show them). */
	public void clear() {
		content = null;
		attrs = null;
	}

	@Override
	public void xmlAttrs(XmlStringBuilder b) {
		b.attr("uri", uri);
		b.attr("localName", localName);
		b.attr("qName", qName);
		b.attr("content", content);
	}
}
