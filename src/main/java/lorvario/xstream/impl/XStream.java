/*
 * Extends XStreamBase with two extra element kinds. An autobox element becomes an AutoboxRule, and
 * each resolved node is passed through every rule in declaration order. An import element parses
 * another resource in the middle of the current parse. urlStack holds the URLs of nested imports,
 * so a relative import resolves against the resource that contains it, and the base url field is
 * restored after each import.
 */
package lorvario.xstream.impl;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import lorvario.util.io.IOHelper;
import lorvario.util.lang.event.EventHelper;
import lorvario.util.xml.ElementInfo;

public class XStream extends XStreamBase {
	static final String ATTR_IMPORT_RESOURCE = "resource";

	static final String EL_AUTOBOX = "autobox";

	static final String EL_IMPORT = "import";
	static final String EVENT_PREFIX = EventHelper.getEventPrefix(XStream.class);

	/**
	 * The top of the stack is the resource currently being imported; when it is empty, the base
	 * url is current.
	 */
	protected Stack<URL> urlStack = new Stack<URL>();

	protected List<AutoboxRule> autoboxRules = new ArrayList<AutoboxRule>();

	/**
	 * Handles autobox and import elements not processed by the superclass
	 */
	@Override
	protected boolean processXStreamElement(ElementInfo info) throws Exception {
		// The superclass handles the element first; autobox and import are checked only when it
		// did not.
		boolean processed = super.processXStreamElement(info);

		if (!processed) {
			if (EL_AUTOBOX.equals(info.getLocalName())) {
				AutoboxRule rule = new AutoboxRule();
				setAttributeProperties(rule, info);
				autoboxRules.add(rule);
				processed = true;

			} else if (EL_IMPORT.equals(info.getLocalName())) {
				processImport(info.getAttr(ATTR_IMPORT_RESOURCE));
				processed = true;

			}
		}

		return processed;
	}

	public void processImport(String resource) {

		try {
			URL resourceURL;

			// Absolute URIs are looked up with IOHelper.getResourceURL, and relative ones are
			// resolved against getCurrentURL().
			if (new URI(resource).isAbsolute()) {
				resourceURL = IOHelper.getResourceURL(resource);

			} else {
				resourceURL = IOHelper.resolveUri(resource, getCurrentURL().toURI()).toURL();

			}

			// The base url is saved because parsing the import may reassign it; the finally block
			// pops the stack and restores it, even if parsing fails.
			final URL url = this.url;

			try {
				urlStack.push(resourceURL);
				if (log.isDebugEnabled()) {
					log.debug("Parsing import url: " + resourceURL);
				}
				parse(resourceURL);

			} finally {
				urlStack.pop();
				this.url = url;
			}

		} catch (Exception e) {
			// A malformed URI and any parse failure both end up here.
			handleError("Failed to import resource from '" + resource + "'", e);

		} finally {
			IOHelper.safeClose(null);
		}
	}

	public URL getCurrentURL() {
		return urlStack.isEmpty() ? url : urlStack.peek();
	}

	@Override
	protected void onNodeResolved(NodeInfo info) {
		if (info.getParent() == null) {
			// A root node has no parent, so its relationship is reset to NONE and its class is
			// resolved before any rule runs.
			info.setRelationship(NodeInfo.Relationship.NONE);
			resolveNodeClass(info);
		}

		for (AutoboxRule rule : autoboxRules) {
			// Each rule's failure is handled on its own, so when handleError returns, the
			// remaining rules are still applied.
			try {
				if (rule.applyRule(info, this) && log.isDebugEnabled()) {
					log.debug("Autobox rule applied to node\n" + rule + info);
				}
			} catch (Exception e) {
				handleError("Failed to apply rule to a node\n" + rule + info, e);
			}
		}

	}

	public void clearObjects() {
		objects.clear();
	}

	@SuppressWarnings("unchecked")
	public <T> T parse(Class<T> type, String resource) {
		parse(resource);
		return (T) getObjects().get(0);
	}

	public static <T> T load(Class<T> type, String resource) {
		// A new instance per call, so no objects are carried over from earlier parses.
		return new XStream().parse(type, resource);
	}
}
