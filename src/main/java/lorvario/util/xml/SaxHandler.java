/*
 * Base SAX handler that turns the parser's start, character and end events into ElementInfo
 * records and passes them to the overridable elementBegin and elementEnd hooks. The final
 * startElement pushes a record on a stack, characters gathers text in a shared buffer, and
 * endElement pops the record, stores the text as its content, calls elementEnd and then recycles
 * it. Every parse overload ends in parse(InputSource), which builds a new parser on each call from
 * the namespace and validation flags, so those setters must be called before parse.
 */
package lorvario.util.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import lorvario.util.io.IOHelper;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.list.UnsyncStack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class SaxHandler extends DefaultHandler {

	/**
	 * Shared attribute set of length zero; when passed to createElementInfo it leaves the attrs
	 * field null.
	 */
	public static final Attributes EMPTY_ATTRS = new AttributesImpl();

	/**
	 * Text received since the last start or end tag, or null when there is none; several
	 * characters callbacks may append to it.
	 */
	private StringBuilder cdata;
	/**
	 * TRUE after a start tag, FALSE after an end tag and null before the first tag; endElement
	 * uses it to tell an element that ended after a child from one holding only text.
	 */
	Boolean lastStartElement;
	private Locator locator;

	protected URL url;

	private UnsyncStack<ElementInfo> elementInfoStack = new UnsyncStack<ElementInfo>();

	private boolean namespaceAware = true;

	private boolean validating = false;

	Stack<ElementInfo> elementInfoPool = new Stack<ElementInfo>();

	public boolean isNamespaceAware() {
		return namespaceAware;
	}

	public void setNamespaceAware(boolean namespaceAware) {
		this.namespaceAware = namespaceAware;
	}

	public boolean isValidating() {
		return validating;
	}

	public void setValidating(boolean validating) {
		this.validating = validating;
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attrs) throws SAXException {

		lastStartElement = Boolean.TRUE;

		// reset
		cdata = null;

		// The buffer was reset just above, so text before a child tag is lost: for
		// <a>hi<b/>there</a> the content of a is "there".
		ElementInfo info = createElementInfo(uri, localName, qName, attrs, null);
		elementInfoStack.push(info);

		elementBegin(info);
	}

	public void elementBegin(ElementInfo ei) {
	}

	@Override
	public final void endElement(String uri, String localName, String qName)
			throws SAXException {

		// pseudo trim
		if (Boolean.FALSE.equals(lastStartElement) && cdata != null
				&& cdata.toString().trim().length() == 0) {
			// Whitespace after the last child is dropped, so for <a><b>x</b>\n</a> the content of
			// a is null, while <b> </b> keeps its space because its last event was a start tag.
			cdata = null;
		}
		lastStartElement = Boolean.FALSE;

		// Pushes and pops follow SAX nesting, so the popped record belongs to this end tag.
		ElementInfo info = elementInfoStack.pop();
		info.content = getCdata();

		elementEnd(info);

		// clear() runs on the record as soon as elementEnd returns, so a subclass should copy what
		// it needs inside that hook.
		recycleElementInfo(info);

		// next
		cdata = null;
	}

	public void elementEnd(ElementInfo ei) {
	}

	@Override
	public final void characters(char[] ch, int start, int length)
			throws SAXException {
		if (cdata == null) {
			cdata = new StringBuilder();
		}
		cdata.append(ch, start, length);
	}

	public String getCdata() {
		return cdata == null ? null : cdata.toString();
	}

	public void parse(InputStream inputStream) {
		parse(new InputSource(inputStream));
	}

	public void parse(Reader reader) {
		parse(new InputSource(reader));
	}

	public void parse(File file) {
		parse(new InputSource(IOHelper.bufferedInputQuiet(file)));
	}

	public void parse(InputSource inputSource) {
		try {
			SAXParserFactory f = SAXParserFactory.newInstance();
			f.setNamespaceAware(namespaceAware);
			f.setValidating(validating);
			// External general and parameter entities are turned off, so references to outside
			// entities are not fetched.
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			SAXParser p = f.newSAXParser();
			p.parse(inputSource, this);
		} catch (Exception e) {
			// The parser sets locator once parsing starts; a failure before that falls back to
			// naming the source.
			if (locator != null) {
				LangHelper.throwRuntime("Document parse failed, line="
						+ locator.getLineNumber() + ", column="
						+ locator.getColumnNumber(), e);
			} else {
				LangHelper.throwRuntime("Failed to parse source: " + inputSource, e);
			}
		}
	}

	public void parse(String location) {
		try {
			url = IOHelper.getResourceURL(location);
		} catch (FileNotFoundException e) {
			LangHelper.handleRuntime(e);
		}
		parse(url);
	}

	public void parse(URL url) {
		this.url = url;

		InputStream stream = null;
		// The stream is opened here and closed in finally, even when parsing throws.
		try {
			stream = IOHelper.getInputStream(url);
			parse(stream);
		} catch (Exception e) {
			LangHelper.throwRuntime("Failed to parse url: " + url, e);
		} finally {
			IOHelper.safeClose(stream);
		}
	}

	public void parse(Object source) {
		if (source instanceof File) {
			parse((File) source);
		} else if (source instanceof String) {
			// A String is resolved as a resource location, not parsed as XML text.
			parse((String) source);
		} else if (source instanceof Reader) {
			parse((Reader) source);
		} else if (source instanceof URL) {
			parse((URL) source);
		} else if (source instanceof InputStream) {
			parse((InputStream) source);
		} else if (source instanceof InputSource) {
			parse((InputSource) source);
		} else {
			throw new IllegalArgumentException("Unexpected source: " + source);
		}
	}

	public boolean isElement(ElementInfo ei, String name) {
		// Compares the local name only; the namespace URI and prefix are ignored.
		return name.equals(ei.localName);
	}

	protected ElementInfo createElementInfo(String uri, String qName,
			String localName, Attributes attributes, String content) {
		ElementInfo info = new ElementInfo();
		info.uri = uri;
		// startElement passes the SAX local name as qName and the SAX qualified name as localName,
		// so these setters store each value under its SAX meaning.
		info.setLocalName(qName);
		info.setqName(localName);
		info.setContent(content);
		info.setAttrs(attributes);

		// An empty name is filled from the other one: without namespace awareness the SAX local
		// name is empty, so a qualified name such as "x:item" fills localName.
		if (StringHelper.isEmpty(qName) && !StringHelper.isEmpty(localName)) {
			info.localName = localName;
		} else if (!StringHelper.isEmpty(qName) && StringHelper.isEmpty(localName)) {
			info.qName = qName;
		}

		// SAX may reuse the Attributes object after the callback, so a copy is kept; an empty set
		// is stored as null.
		info.attrs = attributes.getLength() == 0 ? null : new AttributesImpl(
				attributes);

		return info;
	}

	protected ElementInfo createElementInfoFromName(String name, String content) {
		return createElementInfo(null, name, name, EMPTY_ATTRS, content);

	}

	protected void recycleElementInfo(ElementInfo info) {
		info.clear();
		elementInfoPool.push(info);
	}

}
