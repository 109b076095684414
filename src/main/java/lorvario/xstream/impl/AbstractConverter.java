/*
 * Base for converters that turn a node's text into a typed value. The array constructor records
 * the supported classes and registers each one under its lower-cased simple name as an alias.
 * getValue(NodeInfo, Class) reads the node text, hands it to the String overload from IValueParser
 * and routes any failure through throwError. The context is supplied afterwards through
 * setContext.
 */
package lorvario.xstream.impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lorvario.context.IContext;
import lorvario.context.IContextAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.IValueParser;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public abstract class AbstractConverter<T> implements IContextAware, IValueParser {

	protected IContext context;

	protected transient Log log = LogFactory.getLog(this);

	protected List<Class<?>> supportedClasses = new LinkedList<Class<?>>();

	protected Map<String, Class<?>> aliases = new HashMap<String, Class<?>>();

	public AbstractConverter() {
	}

	public AbstractConverter(Class<?>[] classes) {
		supportedClasses.addAll(Arrays.asList(classes));
		// A later class replaces an earlier one that has the same alias: with boolean.class
		// followed by Boolean.class, "boolean" maps to Boolean.class.
		for (Class c : classes) {
			aliases.put(c.getSimpleName().toLowerCase(), c);
		}
	}

	@Override
	public List<Class<?>> getSupportedClasses() {
		// Returns the live list; setSupportedClasses replaces the list but leaves the aliases
		// unchanged.
		return supportedClasses;
	}

	public void setSupportedClasses(List<Class<?>> supportedClasses) {
		this.supportedClasses = supportedClasses;
	}

	protected void throwError(String message, Exception e) {
		LangHelper.throwRuntime(message, e);
	}

	protected void handleRetrieveError(NodeInfo nodeInfo,
			Class<?> propertyClass, Exception e) {
		throwError("Failed to retrieve value from " + nodeInfo + " of class "
				+ propertyClass, e);
	}

	public String getText(NodeInfo nodeInfo) {
		return nodeInfo.getObject() == null ? null : nodeInfo.getObject().toString();
	}

	public boolean isAssignableFrom(Class<?> propertyClass, Class<?> classes) {
		return propertyClass.isAssignableFrom(classes);
	}

	public boolean isAssignableFrom(Class<?> propertyClass,
			Class<?>... classes) {
		int i = 0;
		boolean z = false;
		// Stops at the first listed class that the property type accepts; an empty list gives
		// false.
		while (!z && i < classes.length) {
			z = propertyClass.isAssignableFrom(classes[i]);
			i++;
		}
		return z;
	}

	public Set<String> getAliases() {
		// Returns a view backed by the alias map, not a copy.
		return aliases.keySet();
	}

	public Class<?> getAliasClass(String alias) {
		return aliases.get(alias);
	}

	public T getValue(NodeInfo nodeInfo, Class<?> propertyClass) {
		Object o = null;
		try {
			o = getValue(nodeInfo.getText(), propertyClass);
		} catch (Exception e) {
			throwError("Failed get value of class " + propertyClass
					+ " from nodeInfo: " + nodeInfo, e);
		}
		// Unchecked cast: a result of the wrong type only shows up where the caller uses it as T.
		return (T)o;
	}

    protected void throwInvalidType(String value, Class<?> type) {
	    throw new RuntimeException("Can't parse value '" +
	            value + "' - invalid type: " + type);
    }

	@Override
	public void setContext(IContext context) {
		this.context = context;
	}

}
