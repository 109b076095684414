/*
 * Builds and maintains a tree of BeanModelImpl nodes that mirrors an object graph, and keeps the
 * tree and the underlying objects in step when values are edited. init walks the root object,
 * giving each node a simple, compound or collection descriptor. A compound node gets one child per
 * declared field, including inherited fields, that has both a getter and a setter, and a
 * collection node gets one child per element. Edits such as setValue, createValue, addElement and
 * removeFromCollection write through to the parent object's property or List slot, rebuild child
 * models and then notify listeners with removed, added or changed events. Text conversion relies
 * on the registered ValueEditor list, while value lists and parsers come from the injected
 * context.
 */
package lorvario.beanmodel.impl;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lorvario.beanmodel.BeanDescriptor;
import lorvario.beanmodel.BeanModel;
import lorvario.beanmodel.BeanModelInfo;
import lorvario.beanmodel.BeanModelListener;
import lorvario.beanmodel.BeanModelManager;
import lorvario.beanmodel.BeanPropertyInfo;
import lorvario.beanmodel.ValueEditor;
import lorvario.context.BeanNotFoundException;
import lorvario.context.IContext;
import lorvario.context.IContextAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.IValueParser;
import lorvario.util.lang.value.IValueProvider;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;
import lorvario.util.reflect.PropertyAccessor;
import lorvario.util.reflect.ReflectHelper;

public class BeanModelManagerImpl implements BeanModelManager, IContextAware {

	static final String TOKEN_BEGIN = "${";
	static final String TOKEN_END = "}";
	static final String TOKEN_SEPARATOR = ":";
	/**
	 * The only prefix resolveToken accepts, compared ignoring case.
	 */
	static final String TOKEN_PREFIX_PROPERTY = "property";

	// Pattern: ${PREFIX:name}
	static final Pattern TOKEN_PATTERN = Pattern.compile(Pattern.quote(TOKEN_BEGIN) + "[_a-zA-Z]*" + Pattern.quote(TOKEN_SEPARATOR) + "[_a-zA-Z]*"
			+ Pattern.quote(TOKEN_END));

	protected IContext context;

	transient Log log = LogFactory.getLog(getClass());

	/**
	 * Set by init or setRoot; init leaves it null for a null object, because createBeanModel
	 * returns null for null values.
	 */
	BeanModelImpl root;

	/**
	 * addListener and removeListener only queue changes in the two lists below, and
	 * flushListenerChanges applies them at the start of the next event. A callback that registers
	 * or unregisters a listener therefore does not alter the list being iterated, unless the
	 * callback itself triggers another event.
	 */
	List<BeanModelListener> listeners = new ArrayList<BeanModelListener>();
	private List<BeanModelListener> listenersRemove = new ArrayList<BeanModelListener>();
	private List<BeanModelListener> listenersAdd = new ArrayList<BeanModelListener>();

	Stack<Object> recursionGuard = new Stack<Object>();

	public Comparator<BeanModel> getBeanModelComparator() {
		return beanModelComparator;
	}

	public void setBeanModelComparator(Comparator<BeanModel> beanModelComparator) {
		this.beanModelComparator = beanModelComparator;
	}

	/**
	 * Orders the children of non-collection models in sortChildren; set to null, children keep the
	 * order in which they were created.
	 */
	Comparator<BeanModel> beanModelComparator = new BeanModelComparator();

	/**
	 * Consulted by isSimpleType and findEditor; a type listed by any editor is treated as a simple
	 * leaf value and is not expanded into children.
	 */
	List<ValueEditor> editors;

	public void setContext(IContext context) {
		this.context = context;
	}

	public BeanModel getRoot() {
		return root;
	}

	public void setRoot(BeanModelImpl root) {
		this.root = root;
	}

	public void setEditors(List<ValueEditor> editors) {
		this.editors = editors;
	}

	public void addListener(BeanModelListener listener) {
		listenersAdd.add(listener);
	}

	public void removeListener(BeanModelListener listener) {
		listenersRemove.add(listener);
	}

	/**
	 * Replaces any previous tree without firing events.
	 */
	public void init(Object object) {
		root = createBeanModel(object, null, null);
	}

	/**
	 * Builds the model for one value and, recursively, its children. A null value returns null and
	 * attaches nothing, so a null collection element gets no child model. A non-null index inserts
	 * the model at that position among the parent's children, and a null index appends it.
	 */
	BeanModelImpl createBeanModel(Object value, BeanModelImpl parent, Integer index) {
		BeanModelImpl res = null;
		if (value != null) {
			final Class<? extends Object> type = value.getClass();
			res = new BeanModelImpl();

			// Manager first!
			res.setManager(this);

			if (index != null) {
				attachChildAt(res, parent, index);
			} else {
				attachToParent(res, parent);
			}

			res.setType(type);
			res.setValue(value);
			res.setName(value.getClass().getSimpleName());

			// Descriptor and annotation info are resolved from the runtime class of the value, not
			// from a declared type.
			initDescriptor(res, type, null);
			applyBeanModelInfo(res, type);

			if (res.isCollection() || res.isCompound()) {
				populateModel(res, type);
			}
			// Runs after population so the comparator sees every child; sortChildren skips
			// collections so that child order keeps matching element order.
			sortChildren(res);
		}
		return res;
	}

	void sortChildren(BeanModelImpl abm) {
		if (abm.getChildren() != null && beanModelComparator != null && !abm.isCollection()) {
			Collections.sort(abm.getChildren(), beanModelComparator);
		}
	}

	/**
	 * Sorts collection children based on its values. Value types must implement
	 * {@link Comparable} interface.
	 */
	void sortChildrenByValue(BeanModelImpl collectionModel) {
		// Throws IllegalArgumentException unless the model's descriptor is COLLECTION.
		checkCollection(collectionModel);

		Comparator<BeanModel> beanModelComparator = new Comparator<BeanModel>() {
			public int compare(BeanModel bm1, BeanModel bm2) {
				return compareModels(bm1, bm2);
			}

			public int compareModels(BeanModel bm1, BeanModel bm2) {
				int res = 0;

				final Object o1 = bm1.getValue();
				final Object o2 = bm2.getValue();

				// Pairs where either value is not Comparable, including null, compare as equal, so
				// the stable Collections.sort keeps their relative order.
				if (o1 instanceof Comparable && o2 instanceof Comparable) {
					final Comparable c1 = (Comparable) o1;
					final Comparable c2 = (Comparable) o2;

					res = c1.compareTo(c2);
				}

				return res;
			}
		};

		// Sorting a copy leaves the live children untouched until applySortedChildren rebuilds
		// both them and the List value. For example, elements [3, 1, 2] fire removals at indexes
		// 2, 1 and 0, then additions of 1, 2 and 3 at indexes 0, 1 and 2.
		List<BeanModel> copy = new ArrayList<BeanModel>(collectionModel.children);
		Collections.sort(copy, beanModelComparator);
		applySortedChildren(collectionModel, copy);
	}

	void applySortedChildren(BeanModelImpl collectionModel, List<BeanModel> sortedChildren) {
		checkCollection(collectionModel);

		// Clear list
		for (int i = collectionModel.getSize() - 1; i >= 0; i--) {
			// Removing from the last index down keeps the remaining indexes valid; each removal
			// also drops the element from the List value and marks the model detached.
			removeFromCollection((BeanModelImpl) collectionModel.getChild(i));
		}

		// Insert sorted items
		for (int i = 0, size = sortedChildren.size(); i < size; i++) {
			// insertChild reattaches each model at position i, puts its value back into the List
			// at the same index and fires an added event.
			insertChild(collectionModel, (BeanModelImpl) sortedChildren.get(i), i);
		}
	}

	/**
	 * Walks up the superclass chain and uses the first BeanModelInfo annotation found. It does
	 * nothing if the model already has info, such as info taken from a field annotation, and it
	 * overwrites the description only with non-empty text.
	 */
	private void applyBeanModelInfo(BeanModelImpl res, Class<? extends Object> type) {
		if (res.getInfo() == null) {
			BeanModelInfo beanModelInfo = ReflectHelper.getAnnotation(type, BeanModelInfo.class);
			if (beanModelInfo != null) {
				res.setInfo(beanModelInfo);

				String text = beanModelInfo.description();
				if (!StringHelper.isEmpty(text)) {
					res.setDescription(text);
				}
			} else {
				if (type.getSuperclass() != null) {
					// check super class for BeanModelInfo
					applyBeanModelInfo(res, type.getSuperclass());
				}
			}
		}
	}

	/**
	 * The model must not have a parent yet. With a null parent it becomes a root, and only its
	 * parent link and detached flag are set. index follows List.add rules, so it must lie between
	 * 0 and the current child count.
	 */
	void attachChildAt(BeanModelImpl bm, BeanModelImpl parent, int index) {
		assert bm.getParent() == null;

		bm.setParent(parent);
		bm.detached = false;
		if (parent != null) {
			if (parent.getChildren() == null) {
				parent.setChildren(new ArrayList<BeanModel>());
			}

			// Check we don't have this bean yet
			assert !parent.getChildren().contains(bm);

			parent.getChildren().add(index, bm);
		}
	}

	void attachToParent(BeanModelImpl bm, BeanModelImpl parent) {
		// Appends at the end: for a parent with three children the new model goes to index 3.
		final int index = parent == null ? 0 : parent.getSize();
		attachChildAt(bm, parent, index);
	}

	/**
	 * Collection is tested first, so an array or Iterable is never simple even if an editor lists
	 * it. f is given only for fields, and its first generic argument becomes the element type; for
	 * example, a List<Foo> field yields Foo.
	 */
	private void initDescriptor(BeanModelImpl bm, Class<? extends Object> type, Field f) {
		if (isCollectionType(type)) {
			bm.setDescriptor(BeanDescriptor.COLLECTION);

			// Set element type if we know it
			if (f != null) {
				final Type genericType = f.getGenericType();

				if (genericType instanceof ParameterizedType) {
					final ParameterizedType pt = (ParameterizedType) genericType;

					final Type t = pt.getActualTypeArguments()[0];

					if (t instanceof Class) {
						bm.setElementType((Class) t);
					} else {
						bm.setElementType(t.getClass());
					}
				}
			}
		} else if (isSimpleType(type)) {
			bm.setDescriptor(BeanDescriptor.SIMPLE);
		} else if (isCompoundType(type)) {
			bm.setDescriptor(BeanDescriptor.COMPOUND);
		} else {
			throw new RuntimeException("Unexpected type: " + type);
		}
	}

	/**
	 * Gates recursion into property values and superclasses. The name prefix stops recursion at
	 * Object and other java.lang classes, and it also matches subpackages such as
	 * java.lang.reflect.
	 */
	private boolean isBeanType(Class<?> type) {
		// determines whether given type outside java.lang is either collection or compound type

		return type != null && !type.getName().startsWith("java.lang")
				&& (isCompoundType(type) || isCollectionType(type));
	}

	private boolean isCompoundType(Class<?> type) {
		return !isSimpleType(type) && !isCollectionType(type);
	}

	private boolean isSimpleType(Class<?> type) {
		if (type == null) {
			throw new NullPointerException("Null type");
		}

		// Primitives and enums are always simple. Other types are simple only if some editor lists
		// that exact class, so subclasses of a listed type do not match.
		boolean res = type.isPrimitive() || type.isEnum();

		if (!res && !LangHelper.isEmpty(editors)) {
			lab: {
				for (ValueEditor ve : editors) {
					List<Class<?>> types = ve.getSupportedTypes();
					if (types.contains(type)) {
						res = true;
						// skip the reset below
						break lab;
					}
				}
				res = false;
			}
		}
		return res;
	}

	private boolean isCollectionType(Class<?> type) {
		// Arrays and any Iterable count as collections, but addToCollection, updateInCollection
		// and removeFromCollection accept only List values.
		return type.isArray() || Iterable.class.isAssignableFrom(type);
	}

	/**
	 * Populates a collection or compound model for the given type.
	 */
	private void populateModel(BeanModelImpl bm, Class<?> type) {
		if (isCollectionType(type)) {
			populateCollection(bm, type);
		} else {
			populateProperties(bm, type);
		}
	}

	/**
	 * Uses the model's stored type, not the runtime class of its current value.
	 */
	private void repopulateModel(BeanModelImpl bm) {
		Class<?> type = bm.getType();
		populateModel(bm, type);
	}

	@SuppressWarnings("unchecked")
	private void populateProperties(BeanModelImpl bm, Class<?> type) {
		// We expect this is compound type now

		Field[] fields = type.getDeclaredFields();
		if (!LangHelper.isEmpty(fields)) {
			for (Field f : fields) {
				if (Modifier.isTransient(f.getModifiers()) || Modifier.isStatic(f.getModifiers())) {
					// skip transient and static fields
					continue;
				}

				final String name = f.getName();
				try {
					PropertyAccessor accessor = PropertyAccessor.$(type, name);
					Class<?> propType = null;

					// Only fields with both a getter and a setter through PropertyAccessor become
					// child models; other fields are passed over without notice.
					if (accessor.canGetProperty() && accessor.canSetProperty()) {
						propType = accessor.getPropertyClass();

						BeanModelInfo propertyBeanModelInfo = ReflectHelper.getAnnotation(f, BeanModelInfo.class);

						BeanModelImpl propertyModel = new BeanModelImpl();
						propertyModel.setInfo(propertyBeanModelInfo);
						propertyModel.setPropertyAccessor(accessor);
						// attachToParent appends, so children first follow getDeclaredFields
						// order, with subclass fields before inherited ones, until sortChildren
						// reorders them.
						attachToParent(propertyModel, bm);
						propertyModel.setManager(this);
						propertyModel.setName(name);
						// The declared field type is stored as the model type, while the
						// descriptor below comes from the accessor's property class.
						propertyModel.setType(f.getType());

						// Populate value correctly
						Object propValue = null;
						// Under a null parent value the property model keeps a null value and is
						// not expanded further.
						if (bm.getValue() != null) {
							propValue = accessor.getProperty(bm.getValue());
							propertyModel.setValue(propValue);
						}

						initDescriptor(propertyModel, propType, f);

						// field annotation has priority
						if (propertyBeanModelInfo != null && !StringHelper.isEmpty(propertyBeanModelInfo.description())) {
							propertyModel.setDescription(propertyBeanModelInfo.description());
						}

						if (StringHelper.isEmpty(propertyModel.getDescription())) {
							// no annotation found on field, check type
							propertyBeanModelInfo = ReflectHelper.getAnnotation(propertyModel.getType(), BeanModelInfo.class);
							if (propertyBeanModelInfo != null) {
								if (!StringHelper.isEmpty(propertyBeanModelInfo.description())) {
									propertyModel.setDescription(propertyBeanModelInfo.description());
								}
							}
						}

						BeanPropertyInfo bpi = ReflectHelper.getAnnotation(f, BeanPropertyInfo.class);
						propertyModel.setPropertyInfo(bpi);

						// BeanPropertyInfo supplies the allowed element and instance types. It can
						// also name a context bean whose value becomes the list of selectable
						// values; if that bean is missing, a warning is logged and the list stays
						// unset.
						if (propertyModel.getPropertyInfo() != null) {
							propertyModel.setElementInstanceTypes(Arrays.asList(propertyModel.getPropertyInfo().elementInstanceTypes()));
							propertyModel.setInstanceTypes(Arrays.asList(propertyModel.getPropertyInfo().instanceTypes()));

							if (!StringHelper.isEmpty(propertyModel.getPropertyInfo().valueListProvider())) {
								try {
									IValueProvider<List> valueListProvider = (IValueProvider<List>) context
											.getBean(propertyModel.getPropertyInfo().valueListProvider());
									List vals = valueListProvider.getValue();
									propertyModel.setValueList(vals);
								} catch (BeanNotFoundException e) {
									log.warn("valueListProvider not found: " + propertyModel.getPropertyInfo().valueListProvider());
								}
							}
						}

						// Nested objects are expanded by their runtime class, so a field typed as
						// an interface still gets the implementation's properties; java.lang
						// values stay leaves.
						if (propValue != null && isBeanType(propValue.getClass())) {
							populateModel(propertyModel, propValue.getClass());
						}
					}
				} catch (Throwable e) {
					// Any failure while handling a field aborts the whole population, and the
					// rethrown message names both the field and the type.
					LangHelper.throwRuntime("Failed to process " + f + " for " + type, e);
				}
			}
		}

		// Setup inherited properties
		Class<?> clazz = type.getSuperclass();
		// Inherited fields are added to the same model, so a class hierarchy yields one flat list
		// of properties; recursion ends at java.lang.Object.
		if (isBeanType(clazz)) {
			populateModel(bm, clazz);
		}

	}

	private void populateCollection(BeanModelImpl bm, Class<?> type) {
		final Object value = bm.getValue();
		// Arrays are read element by element through reflection, and every other value is treated
		// as Iterable. Null elements produce no child model.
		if (value != null && value.getClass().isArray()) {
			for (int i = 0, n = Array.getLength(value); i < n; i++) {
				createBeanModel(Array.get(value, i), bm, null);
			}
			return;
		}
		final Iterable items = (Iterable) value;

		for (Object o : items) {
			createBeanModel(o, bm, null);
		}
	}

	void checkDescriptor(BeanModel collectionModel, BeanDescriptor desc) {
		if (!desc.equals(collectionModel.getDescriptor())) {
			throw new IllegalArgumentException("Specified bean descriptor must be '" + desc + "': " + collectionModel);
		}
	}

	void checkCollection(BeanModel collectionModel) {
		checkDescriptor(collectionModel, BeanDescriptor.COLLECTION);
	}

	/**
	 * Additions are applied before removals. A listener that was not registered and is both added
	 * and removed before the next event therefore ends up unregistered.
	 */
	private void flushListenerChanges() {
		if (!listenersAdd.isEmpty()) {
			for (BeanModelListener l : listenersAdd) {
				listeners.add(l);
			}
			listenersAdd.clear();
		}

		if (!listenersRemove.isEmpty()) {
			for (BeanModelListener l : listenersRemove) {
				listeners.remove(l);
			}
			listenersRemove.clear();
		}
	}

	private void fireChanged(BeanModel model) {
		flushListenerChanges();

		for (BeanModelListener l : listeners) {
			l.beanModelChanged(model);
		}
	}

	private void fireAdded(BeanModel model) {
		flushListenerChanges();

		for (BeanModelListener l : listeners) {
			l.beanModelAdded(model);
		}
	}

	/**
	 * parent and idx are passed because the removed model's own parent link is already null by the
	 * time listeners run.
	 */
	private void fireRemoved(BeanModel model, BeanModel parent, int idx) {
		flushListenerChanges();

		for (BeanModelListener l : listeners) {
			l.beanModelRemoved(model, parent, idx);
		}
	}

	/**
	 * Replaces the value with a fresh instance of type, or of the model's own type when type is
	 * null. List maps to ArrayList, and any other type uses its no-argument constructor. When the
	 * type differs, the model is rebuilt as if newly created: its children are cleared and its
	 * name, descriptor, info and children are derived again. Any failure is rethrown as a runtime
	 * exception that names the type.
	 */
	Object createValue(BeanModelImpl bm, Class<?> type) {
		Object res = null;

		Exception error = null;
		try {
			if (type == null) {
				type = bm.getType();
			}

			// Handle special interfaces
			if (List.class.equals(type)) {
				res = new ArrayList();
			}

			// Create default instance
			if (res == null) {
				res = type.newInstance();
			}

			// Set the value before redescribing the model
			setValueInternal(bm, res);

			// Redescribe the model
			if (!type.equals(bm.getType())) {
				// Remove all children
				if (bm.children != null) {
					bm.children.clear();
				}

				// Set the type and name
				bm.setType(type);
				bm.setName(type.getSimpleName());

				// Describe the model
				initDescriptor(bm, type, null);
				applyBeanModelInfo(bm, type);
				if (bm.isCollection() || bm.isCompound()) {
					populateModel(bm, type);
				}
				sortChildren(bm);
			}

			// A single changed event covers both the new value and any redescription.
			fireChanged(bm);
		} catch (Exception e) {
			error = e;
		}

		if (error != null) {
			LangHelper.throwRuntime("Failed to create value for " + type, error);
		}
		return res;
	}

	Object createValueOfType(BeanModelImpl bm) {
		return createValue(bm, null);
	}

	/**
	 * Clears the value; collection elements are removed from their collection.
	 */
	Object clearValue(BeanModelImpl bm) {
		Object old = bm.getValue();
		setValueInternal(bm, null);
		if (bm.getParent() != null && bm.getParent().isCollection()) {
			// Remove from collection value, too
			removeFromCollection(bm);
		} else {
			fireChanged(bm);
		}
		return old;
	}

	/**
	 * Sets the bean model value, clears old children if necessary, sets the
	 * corresponding field or collection item.
	 */
	private void setValueInternal(BeanModelImpl bm, Object value) {
		if (bm.getPropertyInfo() != null) {
			if (bm.getPropertyInfo().required() && value == null) {
				throw new IllegalArgumentException("Value required");
			}
		}

		// Set value immediately
		bm.setValue(value);

		// Clean children, if any
		detachChildren(bm);

		// Set property, if it's a property
		if (bm.getPropertyAccessor() != null) {
			// A property model always sits under its owning object's model, so the new value is
			// written into that object through the setter.
			BeanModel parent = bm.getParent();
			assert parent != null;
			assert parent.getValue() != null;
			bm.getPropertyAccessor().setProperty(parent.getValue(), value);
		}

		// Populate compound model
		if (bm.isCompound() && value != null) {
			// Non-null compound values are expanded again by the stored type, since detachChildren
			// has just removed the old children; collection values are not repopulated here.
			repopulateModel(bm);
			sortChildren(bm);
		}

		// Set element, if it's a collection item
		if (bm.getParent() != null && bm.getParent().isCollection()) {
			// updateInCollection writes into the List slot at the model's child index. This relies
			// on child order matching element order, which is why sortChildren never reorders
			// collections.
			updateInCollection(bm);
		}
	}

	/**
	 * Children are removed from last to first so each index stays valid for the removal and for
	 * the reported event. Grandchildren are detached before their parent, so removal events arrive
	 * deepest first. Afterwards the children list is null, not empty.
	 */
	private void detachChildren(BeanModelImpl bm) {
		if (bm.getChildren() != null) {
			for (int i = bm.getSize() - 1; i >= 0; i--) {
				final BeanModelImpl child = (BeanModelImpl) bm.getChild(i);

				// Detach grandchildren first
				detachChildren(child);

				// Detach child
				child.setParent(null);
				child.setDetached(true);

				bm.children.remove(i);

				fireRemoved(child, bm, i);
			}

			bm.setChildren(null);
		}
	}

	/**
	 * Returns the previous value and fires one changed event, after any removed events raised by
	 * detachChildren.
	 */
	Object setValue(BeanModelImpl bm, Object value) {
		Object old = bm.getValue();
		setValueInternal(bm, value);
		fireChanged(bm);
		return old;
	}

	String getValueAsText(BeanModelImpl bm) {
		String res;
		// Without an editor for the exact type, the value is rendered with String.valueOf, so null
		// becomes the text null.
		ValueEditor e = findEditor(bm.getType());
		if (e == null) {
			res = String.valueOf(bm.getValue());
		} else {
			res = e.toString(bm.getValue(), bm.getType());
		}
		return res;
	}

	Object setValueFromText(BeanModelImpl bm, String value) {
		Class<?> valueType = bm.getType();

		// Unlike getValueAsText, parsing requires an editor, and getEditor throws
		// NullPointerException when none is registered.
		Object val = getEditor(valueType).fromString(value, valueType);
		return setValue(bm, val);
	}

	/**
	 * Instantiates type, or the element type taken from the field's generic argument when type is
	 * null, using its no-argument constructor. The new model is attached at idx and its value
	 * inserted into the List at the same idx, and then an added event fires. Non-List collections
	 * fail with UnsupportedOperationException, which is wrapped in a runtime exception naming the
	 * collection model.
	 */
	BeanModel addElement(BeanModelImpl bm, Class<?> type, int idx) {
		checkCollection(bm);

		BeanModelImpl res = null;

		try {
			if (type == null) {
				type = bm.getElementType();
			}

			res = createBeanModel(type.newInstance(), bm, idx);
			addToCollection(res, bm, idx);
			fireAdded(res);
		} catch (Exception e) {
			LangHelper.throwRuntime("Failed to add element to " + bm, e);
		}
		return res;
	}

	BeanModel addDefaultElement(BeanModelImpl bm) {
		return addElementOfType(bm, null);
	}

	BeanModel addElementOfType(BeanModelImpl bm, Class<?> clazz) {
		// Appends: idx is the current child count.
		return addElement(bm, clazz, bm.getSize());
	}

	@SuppressWarnings("unchecked")
	private void addToCollection(BeanModelImpl bm, BeanModelImpl collectionModel, Integer idx) {
		checkCollection(collectionModel);
		Object collValue = collectionModel.getValue();

		// Currently we use only lists
		if (!(collValue instanceof List)) {
			throw new UnsupportedOperationException("Unexpected collection: " + collValue);
		}

		final List l = (List) collValue;
		// A null idx appends the value to the end of the List.
		if (idx != null) {
			l.add(idx, bm.getValue());
		} else {
			l.add(bm.getValue());
		}
	}

	@SuppressWarnings("unchecked")
	private void updateInCollection(BeanModelImpl bm) {
		final BeanModelImpl parent = (BeanModelImpl) bm.getParent();
		checkCollection(parent);

		// Must exist
		int idx = parent.indexOf(bm);

		final Object collValue = parent.getValue();
		if (!(collValue instanceof List)) {
			throw new UnsupportedOperationException("Unexpected collection: " + collValue);
		}

		final List l = (List) collValue;
		// Replaces the element in place, so the List size does not change.
		l.set(idx, bm.getValue());
	}

	@SuppressWarnings("unchecked")
	void insertChild(BeanModelImpl parent, BeanModelImpl bm, int idx) {
		checkCollection(parent);

		// Attach the child
		attachChildAt(bm, parent, idx);
		addToCollection(bm, parent, idx);
		fireAdded(bm);
	}

	/**
	 * Removes the element at the model's child index from both the List value and the children,
	 * detaches the model, and returns that index.
	 */
	int removeFromCollection(BeanModelImpl bm) {
		assert bm.getParent() != null && bm.getParent().isCollection();
		BeanModelImpl parent = (BeanModelImpl) bm.getParent();
		checkCollection(parent);

		int idx = parent.indexOf(bm);
		final Object collValue = parent.getValue();
		if (!(collValue instanceof List)) {
			throw new UnsupportedOperationException("Unexpected collection: " + collValue);
		}

		List l = (List) collValue;
		l.remove(idx);

		// Remove child/model from hierarchy
		parent.getChildren().remove(idx);
		bm.setParent(null);
		bm.setDetached(true);
		fireRemoved(bm, parent, idx);
		return idx;
	}

	public List<ValueEditor> getEditors() {
		return editors;
	}

	/**
	 * Editors are searched in insertion order, so the first registered editor listing a type wins
	 * in findEditor.
	 */
	public void addEditor(ValueEditor editor) {
		if (editors == null) {
			editors = new ArrayList<ValueEditor>();
		}
		editors.add(editor);
	}

	private ValueEditor getEditor(Class<?> valueType) {
		ValueEditor e = findEditor(valueType);

		if (e == null) {
			throw new NullPointerException("No registered editor for " + valueType);
		}
		return e;
	}

	private ValueEditor findEditor(Class<?> valueType) {
		ValueEditor e = null;
		// A null editors list is treated as empty.
		for (int i = 0, n = editors == null ? 0 : editors.size(); i < n; i++) {
			ValueEditor ve = editors.get(i);

			if (ve.getSupportedTypes().contains(valueType)) {
				e = ve;
				break;
			}
		}
		return e;
	}

	/**
	 * Parses the text with the editor for the exact class and throws NullPointerException if no
	 * editor is registered for it.
	 */
	public <T> T valueFromText(Class<T> type, String value) {
		return getEditor(type).fromString(value, type);
	}

	/**
	 * Without a display name in the info, the model name is used. Otherwise each ${prefix:name}
	 * token is replaced and the surrounding text kept: displayName Item ${property:id} with an id
	 * of 7 gives Item 7. Token parts may contain only letters and underscores, so ${property:id2}
	 * is not matched and stays literal.
	 */
	String getDisplayName(BeanModelImpl bm) {
		String res;
		if (bm.info == null || StringHelper.isEmpty(bm.info.displayName())) {
			res = bm.name;
		} else {
			// bother with the pattern
			String pattern = bm.info.displayName();
			Matcher m = TOKEN_PATTERN.matcher(pattern);

			StringBuilder sb = new StringBuilder();
			int pos = 0;
			while (m.find()) {
				int tokenStart = m.start();
				if (pos < tokenStart) {
					sb.append(pattern.substring(pos, tokenStart));
				}
				pos = m.end();
				// Strips the ${ and } delimiters, leaving for example property:id.
				String expr = pattern.substring(tokenStart + TOKEN_BEGIN.length(), pos - TOKEN_END.length());

				// split expr into prefix and name: "PREFIX:name"
				String[] parts = StringHelper.tokens(expr, true, TOKEN_SEPARATOR);
				if (parts.length != 2) {
					throw new IllegalArgumentException("Invalid display name pattern: '" + pattern + "' (erroneous token: '" + expr + "'");
				}
				String resolved = resolveToken(bm, parts[0], parts[1]);

				// StringBuilder appends a null resolved value as the text null.
				sb.append(resolved);
			}
			if (pos < pattern.length()) {
				sb.append(pattern.substring(pos));
			}

			res = sb.toString();
		}
		return res;
	}

	private String resolveToken(BeanModelImpl bm, String prefix, String name) {
		String resolved;
		if (TOKEN_PREFIX_PROPERTY.equalsIgnoreCase(prefix)) {
			resolved = resolveProperty(bm, name);
		} else {
			throw new IllegalArgumentException("Unknown display name prefix: '" + prefix + "'");
		}
		return resolved;
	}

	private String resolveProperty(BeanModelImpl bm, String name) {
		String res = null;
		if (bm.getValue() != null) {
			// Reads the named property from the model's own value through PropertyAccessor; a null
			// value or a null property yields null.
			Object val = PropertyAccessor.$(bm.getValue(), name).getProperty(bm.getValue());
			if (val != null) {
				res = val.toString();
			}
		}
		return res;
	}

	/**
	 * Delegates to the injected context, so setContext must have been called first.
	 */
	public IValueParser getValueParser(Class<?> type) {
		return context.getValueParser(type);
	}

}
