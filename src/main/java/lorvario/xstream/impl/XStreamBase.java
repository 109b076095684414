/*
 * Builds Java object graphs from SAX events: each ordinary element becomes a NodeInfo that is
 * linked to its parent, given a class and a relationship to that parent, and pushed on a stack.
 * When the element ends, its object is built bottom-up from a VALUE child, a registered converter,
 * an enum constant or a no-argument constructor, and the already finished children are assigned to
 * it. Root objects collect in the objects list. Elements in the xstream namespace are not pushed:
 * at their end tag they register aliases and converters for the elements that follow. Attributes
 * become child nodes, built as soon as their element starts.
 */
package lorvario.xstream.impl;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.bean.impl.BeanHelper;
import lorvario.util.lang.event.EventHelper;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;
import lorvario.util.reflect.PropertyAccessor;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.xml.ElementInfo;
import lorvario.util.xml.SaxHandler;

import org.xml.sax.Attributes;

/**
 * Subclasses can hook in through handleException, handleError, onNodeResolved and
 * resolveNodeClass; the two SAX callbacks are final.
 */
@SuppressWarnings("rawtypes")
public abstract class XStreamBase extends SaxHandler {
	/*
	 * Constants
	 */

	final static String URI_XSTREAM = "http://xstream.example/schema/xstream";

	/**
	 * Wrapper element in the xstream namespace; processXStreamElement accepts it and does nothing
	 * else.
	 */
	final static String EL_XSTREAM = "xstream";

	/**
	 * Registers the alias given by the name attribute for the class given by the class attribute,
	 * so later elements can use the short name as a type.
	 */
	final static String EL_ALIAS = "alias";

	final static String ATTR_ALIAS_NAME = "name";

	final static String ATTR_ALIAS_CLASS = "class";

	/**
	 * Read in the xstream namespace by resolveNodeType, and also unqualified when
	 * useClassAttributeForNodeType is set.
	 */
	final static String ATTR_CLASS = "class";

	/**
	 * Its class attribute must name an AbstractConverter subclass, which is instantiated and
	 * registered.
	 */
	final static String EL_CONVERTER = "converter";

	final static String ATTR_CONVERTER_CLASS = "class";

	/*
	 * Event keys
	 */

	String EVENT_PREFIX = EventHelper.getEventPrefix(XStreamBase.class);

	String EVENT_OBJECT_CREATED = EVENT_PREFIX + "EVENT_OBJECT_CREATED";

	/*
	 * Instance fields
	 */

	protected transient Log log = LogFactory.getLog(getClass());

	protected transient BeanHelper beanHelper = new BeanHelper();

	/**
	 * Registered in the constructor, and also used directly by setAttributeProperties to turn
	 * attribute strings into property values.
	 */
	protected BasicConverter basicConverter = new BasicConverter();

	protected CollectionsConverter collectionsConverter = new CollectionsConverter();

	/**
	 * Exact class to converter; getConverter also caches the result of every lookup here,
	 * including null results.
	 */
	protected Map<Class<?>, AbstractConverter<?>> converters =
			new HashMap<Class<?>, AbstractConverter<?>>();

	/**
	 * Checked after primitive names but before reflection, so an alias shadows a class name of the
	 * same spelling.
	 */
	protected Map<String, Class<?>> aliases = new HashMap<String, Class<?>>();

	/**
	 * The chain of open elements; the top is the current node, and a size of one means the current
	 * node is a root.
	 */
	protected Stack<NodeInfo> nodeInfoStack = new Stack<NodeInfo>();

	/**
	 * Receives every root object; nothing here clears it between parses.
	 */
	protected List<Object> objects = new ArrayList<Object>();

	/*
	 * getters / setters
	 */

	public List<Object> getObjects() {
		// Returns the live list, so changes made by callers affect later parses.
		return objects;
	}

	/**
	 * Instance of the resolver to use for node's relationship to parent resolution.
	 */
	private INodeRelationshipResolver nodeRelationshipResolver;

	/**
	 * Used to skip element until finished.
	 */
	private int skip;

	/**
	 * If set to true, class="" attribute will be used for resolving object class instead of
	 * position.
	 */
	private boolean useClassAttributeForNodeType;

	public INodeRelationshipResolver getNodeRelationshipResolver() {
		return nodeRelationshipResolver;
	}

	public void setNodeRelationshipResolver(INodeRelationshipResolver nodeRelationshipResolver) {
		this.nodeRelationshipResolver = nodeRelationshipResolver;
	}

	public boolean isUseClassAttributeForNodeType() {
		return useClassAttributeForNodeType;
	}

	/**
	 * When true, an unqualified class attribute selects the node type and is not turned into a
	 * child node.
	 */
	public void setUseClassAttributeForNodeType(boolean useClassAttributeForNodeType) {
		this.useClassAttributeForNodeType = useClassAttributeForNodeType;
	}

	/*
	 * methods
	 */

	public XStreamBase() {
		// Later registrations for the same class or alias replace these, because both maps are
		// keyed by class or name.
		registerConverter(basicConverter);
		registerConverter(collectionsConverter);
	}

	@Override
	public final void elementBegin(ElementInfo elementInfo) {
		try {
			// While skipping, only nesting depth is counted, so the matching end tags can be
			// balanced.
			if (skip > 0) {
				++skip;
			}
			else {
				// xstream elements are handled at their end tag, so they never get a node.
				if (!isXStreamElement(elementInfo)) {
					NodeInfo oldNode = getCurrentNode();
					NodeInfo node = null;

					try {
						// createNodeInfo has already added the node to oldNode's children, which
						// is why a skipped node must be removed again.
						node = createNodeInfo(oldNode, elementInfo);

						if (node.isRsSkip()) {
							// we remove this node and skip all his children
							oldNode.getChildren().remove(node);
							// Counts this element itself; its own end tag brings skip back to
							// zero, so nothing nested in it is processed.
							skip = 1;
						}
						else {
							nodeInfoStack.push(node);
						}
					}
					catch (Exception e) {
						// Delegates to the overridable handleError, which by default calls
						// LangHelper.throwRuntime.
						handleError("Failed to create node info (" + oldNode +
								") from element (" + elementInfo + ")", e);
					}
				}
			}
		}
		catch (Exception e) {
			handleException(e);
		}
	}

	@Override
	public final void elementEnd(ElementInfo elementInfo) {
		try {
			if (skip > 0) {
				--skip;
			}
			else {
				if (isXStreamElement(elementInfo)) {
					// Unknown local names in the xstream namespace are rejected here, not ignored.
					if (!processXStreamElement(elementInfo)) {
						throw new RuntimeException("Unexpected XStream element: " + elementInfo);
					}
				}
				else {
					NodeInfo node = getCurrentNode();

					if (node != null) {
						// Replaces the text stored in createNodeInfo with the content reported at
						// the end tag.
						node.setText(elementInfo.getContent());

						// All children have ended by now, so the object can be built from their
						// finished objects.
						createObject(node);

						if (nodeInfoStack.size() == 1) {
							// root node
							objects.add(node.getObject());
						}

						// Popped last so that the node stays current while its object is being
						// created.
						nodeInfoStack.pop();
					}
				}
			}
		}
		catch (Exception e) {
			handleException(e);
		}
	}

	/*
	 * to override
	 */

	protected void handleException(Exception e) {
		LangHelper.handleRuntime(e);
	}

	protected void handleError(String msg, Exception e) {
		LangHelper.throwRuntime(msg, e);
	}

	protected NodeInfo getCurrentNode() {
		// An empty stack yields null, which createNodeInfo treats as having no parent, meaning a
		// root element.
		return nodeInfoStack.isEmpty() ? null : nodeInfoStack.peek();
	}

	protected boolean isXStreamElement(ElementInfo elementInfo) {
		return URI_XSTREAM.equals(elementInfo.getUri());
	}

	/**
	 * Lookup order is primitive name, then alias, then reflection; a null name returns null, and
	 * silent turns a failed lookup into a null result instead of an error.
	 */
	protected Class<?> findClass(String name, boolean silent) {
		Class<?> c = null;

		if (name != null) {
			c = BasicConverter.getPrimitiveClass(name);

			if (c == null) {
				c = aliases.get(name);
			}

			if (c == null) {
				try {
					c = ReflectHelper.getClass(name);
				}
				catch (Exception e) {
					if (!silent) {
						handleError("Class not found: " + name, e);
					}
				}
			}
		}

		return c;
	}

	protected boolean isCollectionNode(NodeInfo parent) {
		// Only List, Map and array types count, so children of a Set-typed node go through
		// property resolution instead.
		return parent.getObjectClass() != null &&
				(List.class.isAssignableFrom(parent.getObjectClass()) ||
						Map.class.isAssignableFrom(parent.getObjectClass()) ||
						parent.getObjectClass().isArray());
	}

	public void registerAlias(String name, String className) {
		// The class name is resolved immediately, so it must already be loadable or aliased when
		// the alias is registered.
		registerAlias(name, findClass(className, false));
	}

	public void registerAlias(String name, Class<?> c) {
		aliases.put(name, c);
	}

	protected void registerConverter(AbstractConverter<?> converter) {
		// register mapping for supported classes
		for (Class<?> c : converter.getSupportedClasses()) {
			// A converter registered later replaces any earlier one for the same class.
			converters.put(c, converter);
		}

		// register aliases
		for (String name : converter.getAliases()) {
			registerAlias(name, converter.getAliasClass(name));
		}
	}

	protected AbstractConverter<?> getConverter(Class<?> c) {
		// Resolution goes from an exact match, to any registered subtype of c, to the List or Map
		// converter for their implementations.
		if (c == null) {
			throw new NullPointerException("objectClass is null");
		}

		AbstractConverter<?> converter = converters.get(c);

		if (converter == null) {
			// try to find a registered class assignable to the requested one
			for (Class supportedClass : converters.keySet()) {
				// Several registered classes can be subtypes of c; the first one in HashMap
				// iteration order wins and is cached.
				if (c.isAssignableFrom(supportedClass)) {
					converter = converters.get(supportedClass);
					converters.put(c, converter);
					return converter;
				}
			}

			if (converter == null) {
				if (List.class.isAssignableFrom(c)) {
					converter = converters.get(List.class);
				}
			}

			if (converter == null) {
				if (Map.class.isAssignableFrom(c)) {
					converter = converters.get(Map.class);
				}
			}

			// Caches null as well, so a class without a converter is not scanned again.
			converters.put(c, converter);
		}

		return converter;
	}

	/**
	 * Returns an accessor only if the parent's class has a settable property named after this
	 * node; otherwise the relationship is left open for other resolvers.
	 */
	private PropertyAccessor getPropertyAccessor(NodeInfo node) {
		NodeInfo parent = node.getParent();

		if (parent != null && parent.getObjectClass() != null) {
			String propertyName = getPropertyName(node);
			PropertyAccessor pa =
					PropertyAccessor.$(parent.getObjectClass(), propertyName);
			if (pa.canSetProperty()) {
				return pa;
			}
		}

		return null;
	}

	/**
	 * Each attribute must match a settable property on the object; its string value is converted
	 * to that property's type before being set.
	 */
	protected void setAttributeProperties(Object object, ElementInfo elementInfo) {
		Attributes attrs = elementInfo.getAttrs();

		if (attrs != null) {
			for (int i = 0, n = attrs.getLength(); i < n; i++) {
				String localName = elementInfo.getAttrs().getLocalName(i);
				String s = elementInfo.getAttrs().getValue(i);

				PropertyAccessor pa = PropertyAccessor.$(object.getClass(), localName);

				if (!pa.canSetProperty()) {
					throw new RuntimeException("Cannot resolve setter for property '" +
							localName + "' on target " + object);
				}

				Class pc = pa.getPropertyClass(object.getClass());
				Object value = basicConverter.getValue(s, pc);
				pa.setProperty(object, value);
			}
		}
	}

	protected String resolvePropertyName(NodeInfo node, String propertyName) {
		// Precedence: the node's stored property name, then the caller's name, then the element's
		// local name. A node with no stored name for <title> yields "title".
		String name = node.getPropertyName();

		if (name == null) {
			if (propertyName == null && node.getElementInfo() != null) {
				propertyName = node.getElementInfo().getLocalName();
			}
		}
		else {
			propertyName = name;
		}

		return propertyName;
	}

	protected String getPropertyName(NodeInfo node) {
		return resolvePropertyName(node, null);
	}

	protected boolean processXStreamElement(ElementInfo elementInfo)
			throws Exception {
		// Returns false only for unknown local names; the wrapper element and the known ones
		// return true.
		boolean result = true;

		if (!EL_XSTREAM.equals(elementInfo.getLocalName())) {
			if (EL_ALIAS.equals(elementInfo.getLocalName())) {
				registerAlias(elementInfo.getAttr(ATTR_ALIAS_NAME),
						elementInfo.getAttr(ATTR_ALIAS_CLASS));
			}
			else if (EL_CONVERTER.equals(elementInfo.getLocalName())) {
				String className = elementInfo.getAttr(ATTR_CONVERTER_CLASS);
				Class<?> c = findClass(className, false);

				if (c == null || !AbstractConverter.class.isAssignableFrom(c)) {
					LangHelper.throwRuntime("Converter class not found: " + className);
				}

				// Class.newInstance needs an accessible no-argument constructor on the converter.
				AbstractConverter<?> converter = (AbstractConverter<?>) c.newInstance();

				registerConverter(converter);
			}
			else {
				result = false;
			}
		}

		return result;
	}

	protected final NodeInfo createNodeInfo(NodeInfo parent, ElementInfo elementInfo) throws Exception {
		NodeInfo node = new NodeInfo();
		node.setElementInfo(elementInfo);

		if (parent != null) {
			// The parent link must exist before resolveNodeType, which decides the relationship
			// from the parent.
			parent.addChild(node);
		}

		// Empty content is stored as null, not as an empty string.
		node.setText(StringHelper.isEmpty(elementInfo.getContent()) ? null : elementInfo.getContent());

		boolean resolved = resolveNodeType(node);

		// When resolution reports success, the class and relationship must actually be set; these
		// checks catch a hook that broke that.
		if (resolved && node.getObjectClass() == null) {
			throw new RuntimeException("Object class not resolved for node: " + node);
		}

		if (resolved && node.getParent() != null && (node.isRsNone() || node.getRelationship() == null)) {
			throw new RuntimeException("Relationship not resolved for node: " + node);
		}

		// loop through attributes
		Attributes attrs = elementInfo.getAttrs();

		if (attrs != null && attrs.getLength() > 0) {
			// Attributes are visited from last to first, so their child nodes are added in reverse
			// document order.
			for (int i = attrs.getLength() - 1; i >= 0; i--) {
				String localName = attrs.getLocalName(i);
				if (URI_XSTREAM.equals(attrs.getURI(i))) {
					// A namespaced attribute is treated as a bodyless xstream element named after
					// the attribute; xs:class gives "class", which processXStreamElement returns
					// false for, and that result is ignored here.
					processXStreamElement(createElementInfo(null, localName,
							attrs.getQName(i), EMPTY_ATTRS, attrs.getValue(i)));
				}
				else if (!useClassAttributeForNodeType || !"class".equals(localName)) {
					// Each other attribute becomes a child node with its value as text, as if
					// written as a nested element.
					createNamedNodeInfo(node, localName, attrs.getValue(i));
				}
			}
		}

		// Root nodes skip this; other nodes still unresolved get one chance from the pluggable
		// resolver before failing.
		if (parent != null && (node.getRelationship() == null || node.isRsNone())) {
			if (nodeRelationshipResolver != null) {
				nodeRelationshipResolver.resolve(node);
			}

			if (node.getRelationship() == null || node.isRsNone()) {
				throw new RuntimeException("Relationship with parent not resolved for " +
						node);
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("Created node:\r\n" + node);
		}

		return node;
	}

	protected NodeInfo createNamedNodeInfo(NodeInfo parent, String name, String text)
			throws Exception {
		// The child's object is created at once, so attribute children are finished before the
		// element's nested children exist.
		ElementInfo elementInfo = createElementInfoFromName(name, text);
		NodeInfo node = createNodeInfo(parent, elementInfo);
		createObject(node);
		return node;
	}

	/**
	 * Resolve node type.
	 */
	protected final boolean resolveNodeType(NodeInfo node) throws ClassNotFoundException {
		// Type comes first from xs:class, then from a plain class attribute if enabled, then from
		// the parent's property or from the element name.
		String className = null;
		Attributes attrs = node.getElementInfo().getAttrs();

		if (attrs == null) {
			className = null;
		}
		else {
			className = attrs.getValue(URI_XSTREAM, ATTR_CLASS);
		}

		if (useClassAttributeForNodeType && className == null) {
			// load class name from "class" attribute
			className = node.getElementInfo().getAttr(ATTR_CLASS);

			if (className != null) {
				// SKIP stays only if none of the branches below overrides it; elementBegin then
				// drops this node and its subtree.
				node.setRelationship(NodeInfo.Relationship.SKIP);
			}
		}

		if (className != null) {
			node.setObjectClass(findClass(className, false));
		}

		if (node.getParent() == null) {
			// root node
			node.setRelationship(NodeInfo.Relationship.NONE);
			resolveNodeClass(node);
		}
		else if (isCollectionNode(node.getParent())) {
			// Children of a List, Map or array are always elements of it.
			node.setRelationship(NodeInfo.Relationship.ELEMENT);
			resolveNodeClass(node);
		}
		else {
			PropertyAccessor pa = getPropertyAccessor(node);

			if (pa != null) {
				node.setPropertyAccessor(pa);
				// The accessor's path becomes the property name that assignChildren and error
				// messages use.
				node.setPropertyName(pa.getPath());
				node.setRelationship(NodeInfo.Relationship.PROPERTY);

				if (node.getObjectClass() == null) {
					// An explicit class attribute takes precedence over the declared property
					// type.
					node.setObjectClass(pa.getPropertyClass(node.getParent().getObjectClass()));
				}
			}
		}

		// Falls back to treating the element name as a class name, alias or property name.
		if (node.getObjectClass() == null) {
			// try to resolve object class
			resolveObjectClass(node, true);
		}

		onNodeResolved(node);

		// Callers treat false as "not yet resolved" rather than as an error.
		return node.getObjectClass() != null && node.isRsResolved();
	}

	/**
	 * Called for every node after type resolution and before its attribute children are built.
	 */
	protected void onNodeResolved(NodeInfo node) {
	}

	protected Class<?> resolveObjectClass(NodeInfo node, boolean setObjectClass) {
		Class c = null;

		if (node.getObjectClass() == null && node.getElementInfo() != null) {
			// Tries the local name as a primitive, alias or class, quietly; failing that, it uses
			// the type of the same-named property on the parent's class. Nothing happens if a
			// class is already set.
			String className = node.getElementInfo().getLocalName();

			// determine node class
			c = findClass(className, true);

			if (c == null && node.getParent() != null &&
					node.getParent().getObjectClass() != null) {
				c = PropertyAccessor.$(node.getParent().getObjectClass(),
						node.getElementInfo().getLocalName()).getPropertyClass();
			}

			if (c != null && setObjectClass) {
				node.setObjectClass(c);
			}
		}

		return c;
	}

	protected Class<?> resolveNodeClass(NodeInfo node) {
		// by default, just resolve object class
		return resolveObjectClass(node, true);
	}

	/**
	 * Object cannot be created while in startElement because for the value relationship children
	 * values are needed.
	 */
	protected final void createObject(NodeInfo currentNode) throws Exception {
		// The autobox hook runs first, so it can change the node before the object is built.
		if (currentNode.getAutoboxBeforeCreateObject() != null) {
			currentNode.getAutoboxBeforeCreateObject().autobox(currentNode, this);
		}

		instantiateObject(currentNode);

		if (!LangHelper.isEmpty(currentNode.getChildren())) {
			assignChildren(currentNode);
		}

		if (log.isDebugEnabled()) {
			log.debug("Created object:\r\n" + currentNode);
		}
	}

	private void assignChildren(NodeInfo currentNode) throws InstantiationException, IllegalAccessException {
		// Each child is attached according to its relationship; any relationship not handled below
		// reaches the default case and throws.
		for (NodeInfo node : currentNode.getChildren()) {
			switch (node.getRelationship()) {
				case LISTELEMENT:
					// The list is reached through the child's property name, so consecutive
					// LISTELEMENT children with that name share one list.
					PropertyAccessor pa = PropertyAccessor.$(currentNode.getObjectClass(), node.getPropertyName());
					List list = (List) pa.getProperty(currentNode.getObject());

					if (list == null) {
						Class<?> listClass = pa.getPropertyClass(currentNode.getObjectClass());

						// A declared concrete list type is instantiated; an interface, an abstract
						// type or an unknown type falls back to ArrayList.
						if (listClass != null && !listClass.isInterface() && !Modifier.isAbstract(listClass.getModifiers())) {
							list = (List) listClass.newInstance();
						}

						if (list == null) {
							list = new ArrayList();
						}

						// Stored back so the next sibling appends to the same list instead of
						// creating another.
						pa.setProperty(currentNode.getObject(), list);
					}

					list.add(node.getObject());
					break;
				case PROPERTY:
					// These checks only run with assertions enabled.
					assert node.getPropertyAccessor() != null;
					assert node.getPropertyAccessor().canSetProperty();
					node.getPropertyAccessor().setProperty(currentNode.getObject(),
							node.getObject());
					break;
				case SKIP:
					// don't assign to parent
					break;
				case VALUE:
					// it is responsibility of this node to report assignment
					break;
				default:
					throw new RuntimeException("Invalid node relationship: " + currentNode);
			}
		}
	}

	protected boolean instantiateObject(NodeInfo currentNode) {
		// Order of attempts: last VALUE child, then a converter, then an enum constant, then the
		// no-argument constructor.
		boolean result = true;
		boolean objectInstantiated = false;

		// the last child with VALUE relationship supplies this node's object
		for (int i = currentNode.getChildrenCount() - 1; i >= 0; i--) {
			NodeInfo child = currentNode.getChild(i);

			if (child.isRsValue()) {
				currentNode.setObject(child.getObject());
				objectInstantiated = true;
				break;
			}
		}

		if (!objectInstantiated && currentNode.getObject() == null &&
				currentNode.getObjectClass() != null) {
			AbstractConverter<?> converter = getConverter(currentNode.getObjectClass());

			if (converter != null) {
				currentNode.setObject(converter.getValue(currentNode, currentNode.getObjectClass()));
				objectInstantiated = true;
			}
		}

		if (!objectInstantiated) {
			if (currentNode.getObjectClass() == null) {
				// Property nodes get a message naming the unresolved property and the parent's
				// class.
				if (currentNode.isRsProperty()) {
					throw new RuntimeException("Property named '" +
							currentNode.getPropertyName() + "' not resolved for " +
							currentNode.getParent().getObjectClass() +
							", node: " + currentNode +
							", parent node: " + currentNode.getParent());
				}
				else {
					throw new RuntimeException("objectClass not resolved for " + currentNode);
				}
			}

			Class<?> c = currentNode.getObjectClass();

			if (c.isEnum()) {
				Object[] enumConstants = c.getEnumConstants();
				for (Object object : enumConstants) {
					// Matches the node text against each constant's toString; for example, the
					// text "RED" selects the constant that prints as RED. With no match the object
					// stays null and false is returned.
					if (object.toString().equals(currentNode.getText())) {
						currentNode.setObject(object);
						return result;
					}
				}
			}
			else {
				try {
					// Class.newInstance needs an accessible no-argument constructor; a failure
					// goes through handleError.
					currentNode.setObject(currentNode.getObjectClass().newInstance());
					return result;
				}
				catch (Exception e) {
					handleError(
							"Failed to create instance of class: " + currentNode.getObjectClass(), e);
				}
			}
		}

		result = objectInstantiated;
		return result;
	}
}
