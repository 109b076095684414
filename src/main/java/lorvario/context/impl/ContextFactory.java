/*
 * Builds contexts from a resource holding a context definition in XML or Kryo form. createContext
 * picks the reader by the resource's format, wraps the loaded ContextDef in a new Context and,
 * unless told otherwise, initialises it. The XML path parses with XStream after a fixed
 * preprocessing resource and registers this factory as node relationship resolver, which binds
 * children of value definitions to their object property. Failures are logged with the resource
 * name and passed to LangHelper.handleRuntime.
 */
package lorvario.context.impl;

import lorvario.context.IContext;
import lorvario.context.impl.def.ContextDef;
import lorvario.context.impl.def.ValueDef;
import lorvario.util.io.IOHelper;
import lorvario.util.io.KryoBeanFactory;
import lorvario.util.lang.LangHelper;
import lorvario.util.reflect.PropertyAccessor;
import lorvario.util.system.SystemHelper;
import lorvario.xstream.impl.INodeRelationshipResolver;
import lorvario.xstream.impl.NodeInfo;
import lorvario.xstream.impl.XStream;
import lorvario.xstream.impl.XStreamBeanFactory;

public class ContextFactory extends XStreamBeanFactory<IContext, Object> implements INodeRelationshipResolver {

    /**
     * Parsed into the XStream instance before the context resource itself on every XML load.
     */
    static final String XSTREAM_PREPROCESSING_RESOURCE = "classpath:lorvario/context/xstream_context.xml";

    /**
     * Passed as the default to both the format lookup and the resource lookup.
     */
    private static final String DEFAULT_FORMAT = SystemHelper.platformPreferredFormat();

    public IContext createContext(String contextResourceStr, boolean autoInit) {
        if (log.isDebugEnabled())
            log.debug("Creating context from resource: " + contextResourceStr);

        Long started = System.currentTimeMillis();
        Context context = null;
        try {
            ContextDef contextDef = readContextDef(contextResourceStr);
            context = new Context();
            context.setContextDef(contextDef);
            // With autoInit false the context is returned without init having run.
            if (autoInit) {
                context.init();
            }

            if (log.isDebugEnabled())
                log.debug("Created context in " + (System.currentTimeMillis() - started) + " ms");
        } catch (Exception e) {
            // context is still null here if the failure came before it was built.
            log.error("Failed to create context from resource: " + contextResourceStr);
            LangHelper.handleRuntime(e);
        }
        return context;
    }

	private ContextDef readContextDef(String contextResourceStr) throws Exception {
		ContextDef contextDef;
		// The format is taken from the original string before getResource rewrites it below, so
		// the rewrite does not change which reader runs.
		String format = IOHelper.getFormat(contextResourceStr, DEFAULT_FORMAT);
		
		contextResourceStr = IOHelper.getResource(contextResourceStr, DEFAULT_FORMAT);
		
		if (log.isDebugEnabled()) {
			log.debug("About to load context from resource: " + contextResourceStr);
		}	
		if("xml".equals(format)) {
			contextDef = readXmlContextDef(contextResourceStr);
		} else if("kryo".equals(format)) {
			contextDef = readKryoContextDef(contextResourceStr);
		} else {
			// Any format other than xml or kryo is refused.
			throw new IllegalArgumentException("Unexpected context resource format: " + contextResourceStr);
		}
		return contextDef;
	}

	private ContextDef readKryoContextDef(String contextResourceStr) {
		KryoBeanFactory<ContextDef, String> beanFactory = new KryoBeanFactory<ContextDef, String>();
		ContextDef contextDef = beanFactory.readObject(ContextDef.class, contextResourceStr);
		return contextDef;
	}

	private ContextDef readXmlContextDef(String contextResourceStr) throws Exception {
		// A new XStream for each load; the preprocessing resource is parsed first so its setup
		// applies to the ContextDef parse.
		XStream xstream = new XStream();
		xstream.setNodeRelationshipResolver(this);
		xstream.parse(XSTREAM_PREPROCESSING_RESOURCE);
		ContextDef contextDef = xstream.parse(ContextDef.class, contextResourceStr);
		return contextDef;
	}

    /**
     * Shorthand that always initialises the context.
     */
    public IContext createContext(String contextResourceStr) {
        return createContext(contextResourceStr, true);
    }

    /**
     * During XML parsing, a node whose parent is a ValueDef is stored through ValueDef's object
     * property as a property relationship; other nodes are left as they are.
     */
    @Override
    public void resolve(NodeInfo node) {
        NodeInfo parentNode = node.getParent();
        if (parentNode != null) {
            if (ValueDef.class.isAssignableFrom(parentNode.getObjectClass())) {
                node.setPropertyAccessor(PropertyAccessor.$(ValueDef.class, "object"));
                node.setRelationship(NodeInfo.Relationship.PROPERTY);
            }
        }
    }

}
