package lorvario.context.impl;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lorvario.context.BeanNotFoundException;
import lorvario.context.IContext;
import lorvario.context.IContextAware;
import lorvario.context.impl.annotations.Bean;
import lorvario.context.impl.def.ArgDef;
import lorvario.context.impl.def.ArrayDef;
import lorvario.context.impl.def.BeanDef;
import lorvario.context.impl.def.ContextDef;
import lorvario.context.impl.def.InvocableDef;
import lorvario.context.impl.def.ListDef;
import lorvario.context.impl.def.MapDef;
import lorvario.context.impl.def.MapEntry;
import lorvario.context.impl.def.ParserDef;
import lorvario.context.impl.def.PropertyDef;
import lorvario.context.impl.def.ValueDef;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.arraymap.ArrayMap;
import lorvario.util.lang.bean.impl.BeanHelper;
import lorvario.util.lang.bean.impl.GenericBean;
import lorvario.util.lang.list.UnsyncStack;
import lorvario.util.lang.value.IValueParser;
import lorvario.util.reflect.PropertyAccessor;
import lorvario.util.reflect.ReflectHelper;
import lorvario.xstream.impl.BasicConverter;

public class Context extends GenericBean implements IContext {
	protected BasicConverter basicConverter;

	protected ContextDef contextDef;

	protected Map<String, BeanDef> beanDefMap = new HashMap<String, BeanDef>();

	protected ArrayMap<String, Object> beanMap = new ArrayMap<String, Object>(String.class, Object.class, true, 64);

	private UnsyncStack<BeanDef> recursionGuard = new UnsyncStack<BeanDef>();

	private boolean collectingBeanDefs;

	private ClassLoader classLoader = getClass().getClassLoader();

	protected Map<Class<?>, IValueParser> valueParsers = new HashMap<Class<?>, IValueParser>();

	/**
	 * This map keeps values returned by {@link #getBean(Class)} to speed up
	 * further invocations of this method.
	 */
	protected Map<Class<?>, Object> beanTypeValueMap = new HashMap<Class<?>, Object>();

	/**
	 * This map maps bean type to {@link lorvario.context.impl.def.BeanDef}. The
	 * bean type key is not necessarily the bean class. This can be any type
	 * implemented by bean class. It is initially populated with bean
	 * definitions during context #init and extended on
	 * {@link #getBean(Class)} lookups.
	 */
	protected Map<Class<?>, BeanDef> beanTypeDefMap = new HashMap<Class<?>, BeanDef>();

	public ContextDef getContextDef() {
		return contextDef;
	}

	public void setContextDef(ContextDef contextDef) {
		this.contextDef = contextDef;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	/**
	 * Initializes context with definitions given in {@link #contextDef}
	 */
	@Override
	public void init() {
		if (log.isDebugEnabled()) {
			log.resetTimer();
			log.debug("Initializing context: " + this);
		}
		super.init();

		// register self to be accessible from beans
		registerBean("context", this);
		// Pre-seeding the type cache makes getBean(IContext.class) return this context without a
		// definition.
		beanTypeValueMap.put(IContext.class, this);

		// register primitive value parser
		registerValueParser(basicConverter = new BasicConverter());

		// create default bean helper
		if (beanHelper == null) {
			beanHelper = new BeanHelper(this);
		}

		List<BeanDef> eagerBeans = new LinkedList<BeanDef>();
		// first of all register all bean definitions
		collectingBeanDefs = true;
		// While collectingBeanDefs is set, resolveBeanClass defers factory-bean classes, so no
		// bean gets created before every definition is known.
		collectBeanDefs(contextDef, beanDefMap, eagerBeans);
		collectingBeanDefs = false;

		// create all value parsers since they are used during bean creation
		registerValueParsers(contextDef);

		// Value parsers are registered before eager beans because property values are parsed
		// during creation. Nested contexts' eager beans come before their parent's, and abstract
		// ones are skipped.
		if (!LangHelper.isEmpty(eagerBeans)) {
			if (isDebugEnabled()) {
				debug("Instantiating eager beans");
			}
			for (BeanDef eagerBean : eagerBeans) {
				if (!Boolean.TRUE.equals(eagerBean.getAbstractBean())) {
					getBean(eagerBean.getId());
				}
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("Initialized context in " + log.getTimer() + " ms");
		}
	}

	/**
	 * Recursively searches and instantiates value parsers and registers them.
	 */
	private void registerValueParsers(ContextDef context) {
		if (context.getParserDefs() != null) {
			for (ParserDef parserDef : context.getParserDefs()) {
				if (isDebugEnabled())
					debug("About to instantiate value parser: " + parserDef);
				Object parser = null;
				try {
					// A parser given by ref is a normal bean. It is created at this point,
					// possibly before the parsers declared after it are registered.
					if (parserDef.getRef() != null) {
						parser = getBean(parserDef.getRef());
					} else if (parserDef.getType() != null) {
						parser = ReflectHelper.getClass(parserDef.getType()).newInstance();
					}
					if (parser == null) {
						throw new NullPointerException("Unable to instantiate parser");
					}
					if (!(parser instanceof IValueParser)) {
						throwError("Given parser does not implement IValueParser: " + parser);
					}
					registerValueParser((IValueParser) parser);
				} catch (Exception e) {
					throwErrorWithCause("Failed to instantiate value parser: " + parserDef, e);
				}
			}
		}

		if (!LangHelper.isEmpty(context.getContextDefs())) {
			for (ContextDef item : context.getContextDefs()) {
				registerValueParsers(item);
			}
		}
	}

	private void collectBeanDefs(ContextDef context, Map<String, BeanDef> beanDefMap, List<BeanDef> eagerBeans) {
		if (!LangHelper.isEmpty(context.getBeanDefs())) {
			for (BeanDef beanDef : context.getBeanDefs()) {
				// A later definition with the same id, including one from a nested context,
				// replaces the earlier entry.
				beanDefMap.put(beanDef.getId(), beanDef);
				// register bean def for the bean class
				Class<?> beanType = resolveBeanClass(beanDef);
				if (beanType != null) {
					// The first non-abstract definition for a class keeps the type slot.
					// Definitions whose class cannot be resolved yet get no type entry here.
					if (!beanTypeDefMap.containsKey(beanType) && !Boolean.TRUE.equals(beanDef.getAbstractBean())) {
						beanTypeDefMap.put(beanType, beanDef);
					}
				}
			}
		}

		if (!LangHelper.isEmpty(context.getContextDefs())) {
			for (ContextDef item : context.getContextDefs()) {
				collectBeanDefs(item, beanDefMap, eagerBeans);
			}
		}

		// Eager beans are gathered after recursing, so nested contexts' eager beans are queued
		// before this context's.
		if (!LangHelper.isEmpty(context.getBeanDefs())) {
			for (BeanDef beanDef : context.getBeanDefs()) {
				if (isEagerBean(beanDef)) {
					eagerBeans.add(beanDef);
				}
			}
		}
	}

	private boolean isEagerBean(BeanDef beanDef) {
		boolean result = false;
		Boolean lazy = beanDef.getLazy();
		// Only an explicit lazy=false makes a bean eager. An unset flag is inherited through the
		// parent chain, and a bean with no parent and no flag stays lazy. A missing parent id
		// throws BeanNotFoundException.
		if (lazy != null) {
			if (!lazy) {
				result = true;
			}
		} else if (beanDef.getParent() != null) {
			result = isEagerBean(requireBeanDef(beanDef.getParent()));
		}
		return result;
	}

	@Override
	public void destroy() {
		// destroy all created beans
		for (int i = beanMap.size - 1; i >= 0; i--) {
			// Walks from the end because each destroyBean call removes its entry from beanMap.
			// This includes the "context" entry registered during init.
			destroyBean(beanMap.keys[i]);
		}

		beanTypeValueMap.clear();
		beanTypeDefMap.clear();

		super.destroy();
	}

	/**
	 * A later parser for the same class replaces the earlier one, so parsers declared in the
	 * context override BasicConverter for shared types.
	 */
	public void registerValueParser(IValueParser valueParser) {
		for (Class<?> clazz : valueParser.getSupportedClasses()) {
			valueParsers.put(clazz, valueParser);
		}
	}

	public BeanDef getBeanDef(String id) {
		return beanDefMap.get(id);
	}

	/**
	 * Instantiates bean corresponding to given {@link BeanDef} bean definition
	 * and properties.
	 */
	private Object createBean(BeanDef beanDef) {
		if (log.isDebugEnabled()) {
			log.debug("Creating bean from " + beanDef);
		}

		// check if the bean is being currently created
		if (recursionGuard.contains(beanDef)) {
			// The message lists the current creation chain joined by "-->", so a cycle shows its
			// full path.
			LangHelper.throwRuntime("Circular dependency on " + beanDef + ": "
					+ LangHelper.toString(recursionGuard, "-->"));
		}
		recursionGuard.push(beanDef);
		Object bean;
		try {
			// A ref definition delegates to the referenced bean. Returning here still pops the
			// guard in finally, but it fires no events, registers nothing and skips the
			// create-after pass below.
			if (beanDef.getRef() != null) {
				// the bean should be get from other beans definition
				return getBean(beanDef.getRef());
			}

			// notify others about the started bean instantiation
			fireEvent(EVENT_BEFORE_BEAN_CREATE, beanDef.getId());

			// before creating this bean we should create its dependencies
			// first which are referenced by id
			if (beanDef.getDependsOn() != null) {
				for (String refId : beanDef.getDependsOn()) {
					getBean(refId);
				}
			}

			// prepare properties, resolve all references to beans before
			// instantiating it
			List<PreparedProperty> properties;

			// resolve beanDef class
			Class<?> beanClass = resolveBeanClass(beanDef);

			// collect all properties and prepare them
			properties = collectProperties(beanDef, null);

			// create bean instance
			bean = instantiateBean(beanDef, beanClass);
			// Properties, including referenced beans, were resolved before instantiation. A cycle
			// through property refs is therefore caught by the recursion guard before any instance
			// exists.
			fireEvent(EVENT_BEFORE_BEAN_PROPERTIES_SET, beanDef.getId(), bean);

			// apply all properties to the instance
			applyProperties(bean, properties);

			// set the context reference if bean is IContextAware
			if (bean instanceof IContextAware) {
				((IContextAware) bean).setContext(this);
			}

			fireEvent(EVENT_AFTER_BEAN_PROPERTIES_SET, beanDef.getId(), bean);

			// register singleton bean in the context
			if (beanDef.getId() != null && beanDef.isSingleton()) {
				// The singleton is registered before its init method runs, so an init method that
				// looks up its own id gets this instance instead of triggering another creation.
				beanMap.put(beanDef.getId(), bean);
			}

			// execute init method
			invokeLifecycleMethod(bean, resolveInitMethodDef(beanDef));

			fireEvent(EVENT_AFTER_BEAN_CREATE, beanDef.getId(), bean);
		} finally {
			// The guard is popped before the create-after pass, so beans created after this one do
			// not see it as still being built.
			recursionGuard.pop();
		}

		// instantiate all beans linked with the current bean to be
		// instantiated after this bean
		for (BeanDef candidate : beanDefMap.values()) {
			if (candidate.getCreateAfterBeanId() != null && candidate.getCreateAfterBeanId().equals(beanDef.getId())) {
				// Candidates that are currently being built, or are singletons that already exist,
				// are skipped. A non-singleton candidate is created here and its instance is
				// discarded.
				if (!recursionGuard.contains(candidate)
						&& !(candidate.isSingleton() && candidate.getId() != null && beanMap.containsKey(candidate.getId()))) {
					this.createBean(candidate);
				}
			}
		}

		return bean;
	}

	/**
	 * Resolves real class for beanDef. Class name may be explicitly set in
	 * beanDef configuration
	 */
	private Class<?> resolveBeanClass(BeanDef beanDef) {
		Class<?> result = null;
		// The resolved class is cached on the definition. Null is returned only to defer
		// resolution while the referenced parent, ref or factory bean is not yet available.
		if (beanDef.getBeanClass() == null) {
			try {
				if (beanDef.getObject() != null) {
					// bean class is manually set (presumably in code)
					beanDef.setBeanClass(beanDef.getObject().getClass());
				} else if (beanDef.getClassName() != null) {
					// bean class is defined through it's name (presumably in xml)
					beanDef.setBeanClass(loadClass(resolveSystemProperties(beanDef.getClassName())));
				} else if (beanDef.getFactoryMethodDef() != null) {
					// bean is created by factory method of some other bean
					if (collectingBeanDefs && beanDef.getFactoryBeanId() != null && beanDef.getFactoryBean() == null) {
						// the factory bean is resolved later after all definitions are collected
						return result;
					}
					beanDef.setBeanClass(resolveFactoryMethod(beanDef).getReturnType());
				} else if (beanDef.getParent() != null) {
					// class will be registered for parent bean later after parent
					// beanDef's processing
					BeanDef parentDef = getBeanDef(beanDef.getParent());
					if (parentDef == null) {
						// the source beanDef is in currently parsed segment,
						// processing should be done later after parsing the
						// whole segment
						return result;
					}
					beanDef.setBeanClass(resolveBeanClass(parentDef));
				} else if (beanDef.getType() != null) {
					// A definition with a type yields a Class object as its bean, so its bean
					// class is Class itself.
					beanDef.setBeanClass(Class.class);
				} else if (beanDef.getRef() != null) {
					BeanDef refDef = getBeanDef(beanDef.getRef());
					if (refDef == null) {
						/*
						 * the source beanDef is in currently parsed segment, processing should
						 * be done later after parsing the whole segment
						 */
						return result;
					}
					beanDef.setBeanClass(resolveBeanClass(refDef));
				} else {
					throw new RuntimeException("No way to resolve bean class for " + beanDef);
				}
			} catch (Exception e) {
				throwErrorWithCause("Cannot resolve class for bean: " + beanDef, e);
			}
		}
		result = beanDef.getBeanClass();
		return result;
	}

	/**
	 * Primitive names such as "int" are checked first, since class lookup by name does not resolve
	 * primitives.
	 */
	private Class<?> loadClass(String className) {
		Class<?> cls = BasicConverter.getPrimitiveClass(className);
		if (cls == null) {
			try {
				cls = ReflectHelper.getClass(className);
			} catch (Exception e) {
				throwErrorWithCause("Failed to retrieve class from name: " + className, e);
			}
		}
		return cls;
	}

	private Method resolveFactoryMethod(BeanDef beanDef) {
		if (beanDef.getFactoryMethod() == null) {
			if (beanDef.getFactoryMethodDef() != null) {
				Class<?> clazz = resolveFactoryClass(beanDef);
				beanDef.setFactoryMethod(findMethod(beanDef.getFactoryMethodDef(), clazz));
			}
		}
		return beanDef.getFactoryMethod();
	}

	private Method findMethod(InvocableDef invocableDef, Class<?> clazz) {
		Method method = matchMethod(invocableDef, clazz);
		if (method == null) {
			throwError("Not method found with name '" + invocableDef.getName() + "' and "
					+ invocableDef.getArgumentCount() + " arguments for target class: " + clazz);
		}
		return method;
	}

	private Method matchMethod(InvocableDef invocableDef, Class<?> clazz) {
		int argCount = invocableDef.getArgumentCount();

		List<Method> searchMethods = new LinkedList<Method>();
		// getMethods covers public methods, inherited ones included. Candidates are filtered by
		// name and exact arity.
		for (Method method : clazz.getMethods()) {
			if (invocableDef.getName().equals(method.getName()) && method.getParameterTypes().length == argCount) {
				searchMethods.add(method);
			}
		}
		if (searchMethods.size() > 0) {
			// try to find matching signature, decide on method using argument types
			for (Method method : searchMethods) {
				boolean match = true;
				Class<?>[] types = method.getParameterTypes();
				for (int i = 0; i < types.length; i++) {
					Class<?> clazzType = types[i];
					ArgDef argDef = invocableDef.getArgDefs().get(i);
					// argument may be written as ref
					if (argDef.getClassName() != null) {
						// Only arguments with a class name constrain the match; untyped arguments
						// accept any parameter type. The first matching candidate is taken, in the
						// order getMethods returns them.
						match &= clazzType.isAssignableFrom(loadClass(argDef.getClassName()));
					}
				}
				if (match) {
					return method;
				}
			}
		}
		return null;
	}

	private Class<?> resolveFactoryClass(BeanDef beanDef) {
		if (beanDef.getFactoryClass() == null) {
			if (beanDef.getFactoryClassName() != null) {
				beanDef.setFactoryClass(loadClass(beanDef.getFactoryClassName()));
			} else if (beanDef.getFactoryBeanId() != null) {
				// Resolving the factory class by bean id creates that factory bean and uses its
				// runtime class.
				beanDef.setFactoryClass(resolveFactoryBean(beanDef).getClass());
			}
		}
		return beanDef.getFactoryClass();
	}

	private Object resolveFactoryBean(BeanDef beanDef) {
		if (beanDef.getFactoryBean() == null && beanDef.getFactoryBeanId() != null) {
			beanDef.setFactoryBean(getBean(beanDef.getFactoryBeanId()));
		}
		return beanDef.getFactoryBean();
	}

	/**
	 * Executes method described by given definition (found using
	 * {@link #findMethod(InvocableDef, Class)} method) on the bean, if both are
	 * present and the method name is not empty.
	 */
	private void invokeLifecycleMethod(Object bean, InvocableDef methodDef) {
		if (bean != null && methodDef != null && !StringHelper.isEmpty(methodDef.getName())) {
			invokeMethod(findMethod(methodDef, bean.getClass()), bean, resolveArgs(methodDef));
		}
	}

	/**
	 * Searches for init method defined in specified <code>beanDef</code> or in
	 * its linked parent.
	 *
	 * @return first init method defined in provided beandef or in its linked
	 * parent
	 */
	private InvocableDef resolveInitMethodDef(BeanDef beanDef) {
		InvocableDef result = beanDef.getInitMethodDef();
		if (result == null && beanDef.getParent() != null) {
			result = resolveInitMethodDef(requireBeanDef(beanDef.getParent()));
		}
		return result;
	}

	private InvocableDef resolveDestroyMethodDef(BeanDef beanDef) {
		InvocableDef result = beanDef.getDestroyMethodDef();
		if (result == null && beanDef.getParent() != null) {
			result = resolveDestroyMethodDef(requireBeanDef(beanDef.getParent()));
		}
		return result;
	}

	private Object invokeMethod(Method method, Object target, Object[] args) {
		Object result = null;
		try {
			result = method.invoke(target, args);
		} catch (Exception e) {
			throwErrorWithCause("Failed to invoke mathod '" + method + "' on target '" + target + "', args='" + args
					+ "'", e);
		}
		return result;
	}

	private Object instantiateBean(BeanDef beanDef, Class<?> clazz) {
		Object bean = null;

		if (Boolean.TRUE.equals(beanDef.getAbstractBean())) {
			throwError("Cannot instantiate abstract bean: " + beanDef);
		}
		try {
			if (beanDef.getObject() != null) {
				// the source beanDef hosts whole object
				bean = beanDef.getObject();
			} else if (beanDef.getFactoryMethodDef() != null) {
				// bean should be instantiated by factory method
				Method factoryMethod = resolveFactoryMethod(beanDef);
				Object[] args = resolveArgs(beanDef.getFactoryMethodDef());
				// A static factory method is invoked with a null target, so the factory bean is
				// not created for it.
				Object factoryBean = Modifier.isStatic(factoryMethod.getModifiers()) ? null : resolveFactoryBean(beanDef);
				bean = factoryMethod.invoke(factoryBean, args);
			} else if (beanDef.getConstructorDef() != null) {
				// try to find explicit constructor
				Constructor<?> constructor = resolveConstructor(beanDef);

				// resolve constructor args before constructor invocation
				Object[] constructorArgs = resolveConstructorArgs(beanDef);

				// invoke the constructor
				try {
					// On failure, each argument is logged with its index and runtime class, e.g.
					// "0.42 (java.lang.Integer)".
					bean = constructor.newInstance(constructorArgs);
				} catch (Exception e) {
					StringBuilder argsDebugInfo = new StringBuilder();
					for (int i = 0; i < constructorArgs.length; i++) {
						if (i > 0)
							argsDebugInfo.append(", ");
						argsDebugInfo.append(i).append('.').append(constructorArgs[i]);
						if (constructorArgs[i] != null) {
							argsDebugInfo.append(" (").append(constructorArgs[i].getClass().getName()).append(")");
						}
					}
					throwErrorWithCause("Failed to invoke constructor " + constructor + " with args: "
							+ argsDebugInfo.toString(), e);
				}
			} else {
				// instantiate using empty constructor
				try {
					// Requires an accessible no-argument constructor.
					bean = beanDef.getBeanClass().newInstance();
				} catch (InstantiationException e) {
					throwErrorWithCause("Failed to instantiate " + beanDef.getBeanClass(), e);
				}
			}
		} catch (Exception e) {
			throwErrorWithCause("Failed to create instance of a bean: " + beanDef, e);
		}

		return bean;
	}

	private Object[] resolveArgs(InvocableDef invocableDef) {
		int argCount = invocableDef.getArgumentCount();
		Object[] args = new Object[argCount];
		for (int i = 0; i < argCount; i++) {
			args[i] = resolveArg(invocableDef.getArgDefs().get(i));
		}
		return args;
	}

	private Object[] resolveConstructorArgs(BeanDef beanDef) {
		// resolveConstructor must have run first and cached the constructor on the definition.
		assert beanDef.getConstructor() != null;
		assert beanDef.getConstructorDef() != null;
		assert beanDef.getConstructorDef().getArgDefs() != null;
		// resolve constructor args before constructor invocation
		int constructorArgsLength = beanDef.getConstructorDef().getArgDefs().size();
		Object[] constructorArgs = new Object[constructorArgsLength];
		for (int i = 0; i < constructorArgsLength; i++) {
			constructorArgs[i] = resolveArg(beanDef.getConstructorDef().getArgDefs().get(i));
		}
		return constructorArgs;
	}

	private Object resolveValue(ValueDef valueDef, ArgDef argDef) {
		Object result = null;
		if (valueDef instanceof BeanDef) {
			result = createBean((BeanDef) valueDef);
		} else if (valueDef instanceof ListDef) {
			ListDef listDef = (ListDef) valueDef;
			if (listDef.getValues() != null) {
				List<Object> result2 = new ArrayList<Object>(listDef.getValues().size());
				for (ValueDef item : listDef.getValues()) {
					result2.add(resolveValue(item, argDef));
				}
				// An array definition is first built as a flat list and then copied into a typed
				// array.
				if (valueDef instanceof ArrayDef) {
					ArrayDef arrayDef = (ArrayDef) valueDef;
					if (arrayDef.getComponentType() == null) {
						// try to find the component type from beans if present
						if (arrayDef.getValues() != null) {
							// Without an explicit component type, the first element definition
							// with a resolved bean class supplies it and is cached on the array
							// definition.
							for (ValueDef vd : arrayDef.getValues()) {
								Class<?> componentType = null;
								if (vd instanceof BeanDef) {
									componentType = ((BeanDef) vd).getBeanClass();
								}
								if (componentType != null) {
									arrayDef.setComponentType(componentType);
									break;
								}
								result = componentType;
							}
						}
						// fail if the component type is still unknown
						if (arrayDef.getComponentType() == null) {
							throwError("Unable to resolve component type for " + arrayDef);
						}
					}
					// create and initialize array from flat list result
					int size = result2.size();
					// Array.set throws IllegalArgumentException if an element does not fit the
					// component type.
					Object array = Array.newInstance(arrayDef.getComponentType(), size);
					result = array;
					for (int i = 0; i < size; i++) {
						Array.set(array, i, result2.get(i));
					}
				} else {
					result = result2;
				}
			}
		} else if (valueDef instanceof MapDef) {
			MapDef mapDef = (MapDef) valueDef;
			if (mapDef.getEntries() != null) {
				// A null entry list gives a null map rather than an empty one. The same holds for
				// null list values above.
				Map<Object, Object> map = new HashMap<Object, Object>(mapDef.getEntries().size() * 3);
				for (MapEntry item : mapDef.getEntries()) {
					map.put(resolveValue(item.getKey(), null), resolveValue(item.getValue(), null));
				}
				result = map;
			}
		} else if (valueDef instanceof ValueDef) {
			result = valueDef.getObject();
		}
		return result;
	}

	private Object resolveArg(ArgDef argDef) {
		Object result = null;
		try {
			// Precedence is ref, then nested value definition, then a plain string. An argument
			// with none of these resolves to null.
			if (argDef.getRef() != null) {
				result = getBean(argDef.getRef());
			} else if (argDef.getValueDef() != null) {
				result = resolveValue(argDef.getValueDef(), argDef);
			} else if (argDef.getValue() != null) {
				Class<?> argClass = resolveArgClass(argDef);
				if (argClass == null) {
					// A plain value with no class name is parsed as a String.
					argClass = String.class;
				}
				result = getValidValueParser(argClass).getValue(argDef.getValue(), argClass);
			}
		} catch (Exception e) {
			throwErrorWithCause("Failed to retrieve value object from " + argDef, e);
		}
		return result;
	}

	public IValueParser getValidValueParser(Class<?> valueClass) {
		IValueParser result;
		// Enums always go to BasicConverter. Other classes need a parser registered for that exact
		// class; superclasses are not searched.
		if (valueClass.isEnum()) {
			result = basicConverter;
		} else {
			result = valueParsers.get(valueClass);
			if (result == null) {
				throwError("No value parser available for " + valueClass);
			}
		}
		return result;
	}

	private Class<?> resolveArgClass(ArgDef argDef) {
		if (argDef.getArgClass() == null) {
			if (argDef.getClassName() != null) {
				argDef.setArgClass(loadClass(argDef.getClassName()));
			}
		}
		return argDef.getArgClass();
	}

	/**
	 * Resolves constructor for given <code>beanDef</code> bean definition.
	 *
	 * @param beanDef bean definition to resolve constructor for
	 * @return resolved constructor
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private Constructor<?> resolveConstructor(BeanDef beanDef) {
		assert beanDef.getBeanClass() != null;
		if (beanDef.getConstructor() == null && beanDef.getConstructorDef() != null) {
			assert beanDef.getBeanClass() != null;
			Constructor<?>[] constructors = beanDef.getBeanClass().getConstructors();
			if (LangHelper.isEmpty(constructors)) {
				throwError("Not constructors found for beanDef: " + beanDef);
			}
			int argCount = beanDef.getConstructorDef().getArgDefs() == null ? 0 : beanDef.getConstructorDef()
					.getArgDefs().size();
			List<Constructor<?>> searchConstructors = new LinkedList<Constructor<?>>();
			for (Constructor<?> constructor : constructors) {
				if (constructor.getParameterTypes().length == argCount) {
					searchConstructors.add(constructor);
				}
			}
			if (searchConstructors.size() == 0) {
				throwError("Not constructor found with " + argCount + " arguments for beanDef: " + beanDef);
			}
			// With arguments, the first constructor whose parameters accept every typed argument
			// is cached. With no arguments, any zero-argument constructor is taken.
			if (searchConstructors.size() > 0) {
				// try to find matching signature
				if (argCount > 0) {
					// decide on constructor using argument types
					for (Constructor<?> constructor : searchConstructors) {
						boolean match = true;
						Class<?>[] types = constructor.getParameterTypes();
						for (int i = 0; i < types.length; i++) {
							Class<?> clazz = types[i];
							ArgDef argDef = beanDef.getConstructorDef().getArgDefs().get(i);
							// argument may be written as ref
							if (argDef.getClassName() != null) {
								match &= clazz.isAssignableFrom(loadClass(argDef.getClassName()));
							}
						}
						if (match) {
							beanDef.setConstructor((Constructor) constructor);
							break;
						}
					}
				} else {
					// select any matching constructor
					beanDef.setConstructor((Constructor) searchConstructors.get(0));
				}
			}
		}
		return beanDef.getConstructor();
	}

	private List<PreparedProperty> collectProperties(BeanDef beanDef, List<PreparedProperty> accumulator) {
		if (accumulator == null)
			accumulator = new ArrayList<PreparedProperty>();
		// Ancestor properties are prepared first, against the ancestor's own class. They are
		// applied in list order, so a child's setter runs last and its value wins.
		if (beanDef.getParent() != null)
			// retrieve ancestor properties first to let specific child's
			// properties override them
			collectProperties(requireBeanDef(beanDef.getParent()), accumulator);

		if (beanDef.getPropertyDefs() != null) {
			for (PropertyDef propertyDef : beanDef.getPropertyDefs()) {
				accumulator.add(prepareProperty(beanDef, propertyDef));
			}
		}
		return accumulator;
	}

	/**
	 * Resolves the property definition and prepares it for application to target
	 * bean
	 */
	private PreparedProperty prepareProperty(BeanDef beanClazz, PropertyDef propertyDef) {
		PreparedProperty result = new PreparedProperty();
		try {
			result.propertyDef = propertyDef;
			Class<?> beanClass = resolveBeanClass(beanClazz);
			result.propertyAccessor = PropertyAccessor.$(beanClass, propertyDef.getName());
			if (!result.propertyAccessor.canSetProperty()) {
				throwError("Can't set property '" + propertyDef.getName() + "' for " + beanClass);
			}
			// Precedence is ref, then string value, then nested value definition, then a hosted
			// object.
			if (propertyDef.getRef() != null) {
				// the property should be read from other beans definition
				result.value = getBean(propertyDef.getRef());
			} else if (propertyDef.getValue() != null) {
				// the property may be provided as simple string
				String value = resolveSystemProperties(propertyDef.getValue());
				// The bean class was set on the definition by resolveBeanClass just above.
				Class<?> clazz = result.propertyAccessor.getPropertyClass(beanClazz.getBeanClass());
				result.value = getValidValueParser(clazz).getValue(value, clazz);
			} else if (propertyDef.getValueDef() != null) {
				// the property is complex object itself
				result.value = resolveValue(propertyDef.getValueDef(), propertyDef);
			} else if (propertyDef.getObject() != null) {
				// the source beanDef hosts whole object
				result.value = propertyDef.getObject();
			}
		} catch (Exception e) {
			throwErrorWithCause("Failed to prepare property for a bean\n" + beanClazz + "\n" + propertyDef, e);
		}
		return result;
	}

	/**
	 * String pattern for resolving system scope.
	 */
	private final static String SYSTEM_PREFIX = "${system:";

	/**
	 * Replaces only the first "${system:name(default)}" placeholder. For example,
	 * "${system:home(/tmp)}/data" becomes "/tmp/data" when home is unset.
	 */
	private String resolveSystemProperties(String value) {
		String result = null;
		int systemIndex = value.indexOf(SYSTEM_PREFIX);
		if (systemIndex >= 0) {
			int symbolIndex = value.indexOf('}', systemIndex);
			// get property name
			String propertyName = value.substring(systemIndex + SYSTEM_PREFIX.length(), symbolIndex);
			// resolve default value from pattern param(default)
			String defValue = null;
			int defValueIdx = propertyName.indexOf('(');
			if (defValueIdx != -1) {
				defValue = propertyName.substring(defValueIdx + 1, propertyName.indexOf(')', defValueIdx));
				propertyName = propertyName.substring(0, defValueIdx);
			}

			String propertyValue = System.getProperty(propertyName, defValue);
			value = value.substring(0, systemIndex) + LangHelper.nvl(propertyValue, "") + value.substring(symbolIndex + 1);
			// Null is returned only when the property is unset and the result is empty.
			// "${system:x}" with x unset gives null, while "${system:x()}" gives "".
			if (propertyValue == null && StringHelper.isEmpty(value)) {
				// if property does not exist and default value is empty too -
				// return null
				return result;
			}
		}
		result = value;

		return result;
	}

	/**
	 * Invokes property accessors for the given target to apply given value.
	 */
	private void applyProperties(Object target, List<PreparedProperty> properties) {
		for (PreparedProperty p : properties) {
			p.propertyAccessor.setProperty(target, p.value);
		}
	}

	private BeanDef requireBeanDef(String id) {
		BeanDef result = getBeanDef(id);
		if (result == null) {
			throw new BeanNotFoundException(id);
		}
		return result;
	}

	@Override
	public Object getBean(String id) {
		// The id may itself carry a system property placeholder, which is resolved before lookup.
		id = resolveSystemProperties(id);
		assertInitialized();
		// Only the first dot splits. The part before it names the bean, and the rest is read as a
		// property path on that bean.
		int idx = id.indexOf(".");
		if (idx == -1) {
			Object result = beanMap.get(id);
			// A null stored in beanMap counts as absent and triggers creation from the definition.
			if (result == null) {
				BeanDef beanDef = requireBeanDef(id);
				result = createBean(beanDef);
			}
			return result;
		}
		Object parent = getBean(id.substring(0, idx));
		return PropertyAccessor.$(parent, id.substring(idx + PropertyAccessor.PROPERTY_SEPARATOR_LENGTH))
				.getProperty(parent);
	}

	@Override
	public String getId() {
		return contextDef.getId();
	}

	@Override
	public void registerBean(String id, Object bean) {
		// Registering adds no definition, so containsBean stays false for beans added this way.
		beanMap.put(id, bean);
		if (bean instanceof IContextAware) {
			((IContextAware) bean).setContext(this);
		}
	}

	public void destroyBean(String id) {
		if (log.isDebugEnabled()) {
			log.debug("Destroying bean: " + id);
		}
		// An unknown id throws NullPointerException rather than being ignored.
		if (!beanMap.containsKey(id))
			throw new NullPointerException("No bean with such id: " + id);

		// Every type-cache entry pointing at this instance is dropped, so later type lookups
		// resolve again.
		Object bean = beanMap.removeKey(id, false);
		if (bean != null) {
			LangHelper.removeValues(beanTypeValueMap, bean);
		}

		BeanDef beanDef = getBeanDef(id);
		// Definitions created for type lookups exist only in beanTypeDefMap, so they are searched
		// there by id.
		if (beanDef == null) {
			for (BeanDef item : beanTypeDefMap.values()) {
				if (id.equals(item.getId())) {
					beanDef = item;
					break;
				}
			}
		}
		if (beanDef != null) {
			// execute destroy method if present
			invokeLifecycleMethod(bean, resolveDestroyMethodDef(beanDef));
			// The destroy method runs only when a definition is found. Removing that definition
			// forces later type lookups to resolve it anew.
			LangHelper.removeValues(beanTypeDefMap, beanDef);
		}
	}

	@Override
	public boolean containsBean(String id) {
		// Checks definitions only, not registered or created instances.
		return beanDefMap.containsKey(id);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public <T> T getBean(Class<T> type) {
		assertInitialized();
		Object result = beanTypeValueMap.get(type);
		if (result == null) {
			BeanDef found = beanTypeDefMap.get(type);
			if (found == null) {
				// try to find already created bean of requested type
				for (Object item : beanMap.values) {
					// Only this branch fills beanTypeValueMap, so a type that is already cached
					// here keeps returning that instance even if a definition would match better.
					if (item != null && type.isAssignableFrom(item.getClass())) {
						beanTypeValueMap.put(type, item);
						return (T) item;
					}
				}
				// try to find definition for requested type if not already found and
				// registered
				for (BeanDef item : beanDefMap.values()) {
					Class<?> beanClass = item.getBeanClass();
					String className = item.getClassName();
					if (beanClass == null && className != null) {
						try {
							beanClass = ReflectHelper.getClass(className);
						} catch (Exception e) {
							log.warn("Class not found: " + className);
						}
					}
					if (beanClass != null) {
						if (type.equals(beanClass)) {
							// direct hit: just return
							beanTypeDefMap.put(type, item);
							return (T) getBean(item.getId());
						}
						// An exact class match returns at once. Otherwise the last assignable
						// definition seen wins, and its choice follows HashMap iteration order.
						if (type.isAssignableFrom(beanClass)) {
							found = item;
						}
					}
				}
				if (result == null && found != null) {
					beanTypeDefMap.put(type, found);
					result = getBean(found.getId());
				}
				if (result == null && !type.isInterface()) {
					// default approach to instantiate bean: find @Bean annotation
					Bean beanAn = ReflectHelper.findAnnotationInHierarchy(Bean.class, type);
					if (beanAn != null) {
						BeanDef beanDef = new BeanDef();
						beanDef.setBeanClass(type);
						beanDef.setId(type.getName());
						beanDef.setSingleton(beanAn.singleton());
						if (!StringHelper.isEmpty(beanAn.initMethod())) {
							beanDef.setInitMethodName(beanAn.initMethod());
						}
						if (!StringHelper.isEmpty(beanAn.destroyMethod())) {
							beanDef.setDestroyMethodName(beanAn.destroyMethod());
						}
						beanTypeDefMap.put(type, beanDef);
						// A non-empty @Bean id becomes the parent of the synthetic definition, so
						// properties, init method and eagerness are inherited from that bean.
						if (!StringHelper.isEmpty(beanAn.id())) {
							beanDef.setParent(beanAn.id());
						}
						result = createBean(beanDef);
					}
				}
				if (result == null && !type.isInterface()) {
					// default approach to instantiate bean: try to instantiate by
					// corresponding custom class and cache it
					BeanDef beanDef = new BeanDef();
					beanDef.setBeanClass(type);
					beanDef.setId(type.getName());
					Bean beanAn = ReflectHelper.findAnnotationInHierarchy(Bean.class, type);
					// Synthetic definitions are only put into beanTypeDefMap, never into
					// beanDefMap. getBean(String) with the class name therefore only finds them
					// once a singleton instance sits in beanMap.
					beanDef.setSingleton(beanAn == null ? true : beanAn.singleton());
					if (beanAn != null) {
						if (!StringHelper.isEmpty(beanAn.initMethod())) {
							beanDef.setInitMethodName(beanAn.initMethod());
						}
						if (!StringHelper.isEmpty(beanAn.destroyMethod())) {
							beanDef.setDestroyMethodName(beanAn.destroyMethod());
						}
					}
					beanTypeDefMap.put(type, beanDef);
					result = createBean(beanDef);
				}
				if (result == null) {
					throw new BeanNotFoundException(type);
				}
			} else {
				// A non-singleton definition is never stored in beanMap, so every call builds a
				// new instance.
				if (!found.isSingleton()) {
					// non-singleton bean is created on each request
					result = createBean(found);
				} else {
					// try to find singleton instance
					result = beanMap.get(found.getId());
					if (result == null) {
						// ok, not instantiated yet -- let's do this
						result = createBean(found);
					}
				}
			}
		}

		return (T) result;
	}

	@Override
	public <T> T getValue(Class<T> type, String value) {
		return getValidValueParser(type).getValue(value, type);
	}

	@Override
	public IValueParser getValueParser(Class<?> type) {
		return getValidValueParser(type);
	}

	@Override
	public <T> Callable.CR<T> stringFactory(final String id) {
		// The lookup is deferred until call() and repeated on every call, so a non-singleton
		// yields a new instance each time.
		return new Callable.CR<T>() {
			@Override
			public T call() {
				return (T) Context.this.getBean(id);
			}
		};
	}

	@Override
	public <T> Callable.CR<T> typeFactory(final Class<T> type) {
		return new Callable.CR<T>() {
			@Override
			public T call() {
				return Context.this.getBean(type);
			}
		};
	}
}
