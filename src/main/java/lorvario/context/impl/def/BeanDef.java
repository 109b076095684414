/*
 * Holds one bean's definition: what to create it from (a class name, a constructor, or a factory
 * method on a factory bean or factory class), how to initialize and destroy it, and its scope
 * flags. The string and flag fields are plain configuration. The Class, Constructor, Method and
 * factory object fields hold resolved reflective handles, set from outside through the setters.
 * The private ensure* helpers create an empty InvocableDef on first use, so name and argument
 * accessors work without setting the def first. xmlAttrs and xmlContent write all of this,
 * including inherited ValueDef data, through an XmlStringBuilder.
 */
package lorvario.context.impl.def;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import lorvario.util.lang.XmlStringBuilder;

/**
 * Bean definition: how a bean is created (constructor or factory method),
 * initialized and destroyed.
 *
 * @see lorvario.context.impl.def.ValueDef
 */
public class BeanDef extends ValueDef {

    /** Id of a bean */
    String id;

    /** Class name of bean. */
    String className;

    String ref;

    String parent;

    /** Depends on beans (ids) */
    List<String> dependsOn;

    /** Abstract bean, i.e. declaration of a bean candidate w/o actual creation.*/
    Boolean abstractBean;

    /** Init method definition. */
    InvocableDef initMethodDef;
    /**
     * Nullable Boolean like the other flags here: null means the flag was never set, which differs
     * from an explicit false.
     */
    Boolean initInNewThread;
    Boolean initInSwingThread;
    
    /** Destroy method definition */
    InvocableDef destroyMethodDef;

    /** Single instance unless set to false */
    Boolean singleton = true;

    Boolean lazy;

    /** Definition of bean C-tor. */
    InvocableDef constructorDef;

    /** Factory method definition, if any. */
    InvocableDef factoryMethodDef;

    /** Id of a bean factory, if any. */
    String factoryBeanId;

    /** Class name of a factory class with static factory method. */
    String factoryClassName;

    /**
     * Set only through setType, which also copies it into the inherited object field.
     */
    Class<?> type;

    /** Factory bean object */
    Object factoryBean;

    /**
     * Resolved reflective counterparts of className, constructorDef, factoryMethodDef and
     * factoryClassName; the string and def forms are kept alongside them, and both forms are
     * written to XML.
     */
    Class<?> beanClass;
    Constructor<?> constructor;
    Method factoryMethod;
    Class<?> factoryClass;

    /** Id of a bean this bean should be created after */
    String createAfterBeanId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public List<String> getDependsOn() {
        return dependsOn;
    }

    public void setDependsOn(List<String> dependsOn) {
        this.dependsOn = dependsOn;
    }

    public Boolean getAbstractBean() {
        return abstractBean;
    }

    public void setAbstractBean(Boolean abstractBean) {
        this.abstractBean = abstractBean;
    }

    public InvocableDef getInitMethodDef() {
        return initMethodDef;
    }

    public void setInitMethodDef(InvocableDef initMethodDef) {
        this.initMethodDef = initMethodDef;
    }

    public Boolean getInitInNewThread() {
        return initInNewThread;
    }

    public void setInitInNewThread(Boolean initInNewThread) {
        this.initInNewThread = initInNewThread;
    }

    public Boolean getInitInSwingThread() {
        return initInSwingThread;
    }

    public void setInitInSwingThread(Boolean initInSwingThread) {
        this.initInSwingThread = initInSwingThread;
    }

    public InvocableDef getDestroyMethodDef() {
        return destroyMethodDef;
    }

    public void setDestroyMethodDef(InvocableDef destroyMethodDef) {
        this.destroyMethodDef = destroyMethodDef;
    }

    public Boolean getSingleton() {
        return singleton;
    }

    public void setSingleton(Boolean singleton) {
        this.singleton = singleton;
    }

    public Boolean getLazy() {
        return lazy;
    }

    public void setLazy(Boolean lazy) {
        this.lazy = lazy;
    }

    public InvocableDef getConstructorDef() {
        return constructorDef;
    }

    public void setConstructorDef(InvocableDef constructorDef) {
        this.constructorDef = constructorDef;
    }

    public String getFactoryBeanId() {
        return factoryBeanId;
    }

    public void setFactoryBeanId(String factoryBeanId) {
        this.factoryBeanId = factoryBeanId;
    }

    public String getFactoryClassName() {
        return factoryClassName;
    }

    public void setFactoryClassName(String factoryClassName) {
        this.factoryClassName = factoryClassName;
    }

    public InvocableDef getFactoryMethodDef() {
        return factoryMethodDef;
    }

    public void setFactoryMethodDef(InvocableDef factoryMethodDef) {
        this.factoryMethodDef = factoryMethodDef;
    }

    public String getCreateAfterBeanId() {
        return createAfterBeanId;
    }

    public void setCreateAfterBeanId(String createAfterBeanId) {
        this.createAfterBeanId = createAfterBeanId;
    }

    public Class<?> getBeanClass() {
        return beanClass;
    }

    public void setBeanClass(Class<?> beanClass) {
        this.beanClass = beanClass;
    }

    public Method getFactoryMethod() {
        return factoryMethod;
    }

    public void setFactoryMethod(Method factoryMethod) {
        this.factoryMethod = factoryMethod;
    }

    public Class<?> getFactoryClass() {
        return factoryClass;
    }

    public void setFactoryClass(Class<?> factoryClass) {
        this.factoryClass = factoryClass;
    }

    public Constructor<?> getConstructor() {
        return constructor;
    }

    public void setConstructor(Constructor<?> constructor) {
        this.constructor = constructor;
    }

    public Object getFactoryBean() {
        return factoryBean;
    }

    public void setFactoryBean(Object factoryBean) {
        this.factoryBean = factoryBean;
    }

    /**
     * Unlike getSingleton, this never returns null: null and true both give true, for example
     * setSingleton(null) makes it return true.
     */
    public boolean isSingleton() {
        return singleton == null || singleton;
    }

    /**
     * Calling this getter creates an empty constructorDef if none exists, so afterwards
     * getConstructorDef is no longer null; the returned list itself may still be null.
     */
    public List<ArgDef> getConstructorArgDefs() {
        return ensureConstructorDef().argDefs;
    }

    public void setConstructorArgDefs(List<ArgDef> argDefs) {
        ensureConstructorDef().argDefs = argDefs;
    }

    /**
     * Lazily creates the constructor def so the argument accessors can read or write through it;
     * each later call returns the same instance.
     */
    private InvocableDef ensureConstructorDef() {
        if (constructorDef == null) {
            constructorDef = new InvocableDef();
        }
        return constructorDef;
    }

    /**
     * Like the other name and argument getters that follow, this has a side effect: reading the
     * name creates factoryMethodDef when it is absent.
     */
    public String getFactoryMethodName() {
        return ensureFactoryMethodDef().name;
    }

    public void setFactoryMethodName(String name) {
        ensureFactoryMethodDef().name = name;
    }

    /**
     * The same lazy pattern as ensureConstructorDef, shared by the factory method name and
     * argument accessors.
     */
    private InvocableDef ensureFactoryMethodDef() {
        if (factoryMethodDef == null) {
            factoryMethodDef = new InvocableDef();
        }
        return factoryMethodDef;
    }

    public List<ArgDef> getFactoryMethodArgDefs() {
        return ensureFactoryMethodDef().argDefs;
    }

    public void setFactoryMethodArgDefs(List<ArgDef> argDefs) {
        ensureFactoryMethodDef().argDefs = argDefs;
    }

    /**
     * Reading the init method name creates initMethodDef if absent, so it then appears in
     * xmlContent output.
     */
    public String getInitMethodName() {
        return ensureInitMethodDef().name;
    }

    public void setInitMethodName(String name) {
        ensureInitMethodDef().name = name;
    }

    private InvocableDef ensureInitMethodDef() {
        if (initMethodDef == null) {
            initMethodDef = new InvocableDef();
        }
        return initMethodDef;
    }

    public String getDestroyMethodName() {
        return ensureDestroyMethodDef().name;
    }

    /**
     * Only a name setter exists for the destroy method; its arguments are reached through
     * getDestroyMethodDef.
     */
    public void setDestroyMethodName(String name) {
        ensureDestroyMethodDef().name = name;
    }

    public Class<?> getType() {
        return type;
    }

    /**
     * Also writes the inherited object field, so the ValueDef side of this definition carries the
     * same Class value.
     */
    public void setType(Class<?> type) {
        this.type = type;
        object = type;
    }

    private InvocableDef ensureDestroyMethodDef() {
        if (destroyMethodDef == null) {
            destroyMethodDef = new InvocableDef();
        }
        return destroyMethodDef;
    }

    @Override
    public void xmlAttrs(XmlStringBuilder b) {
        // Inherited ValueDef attributes come first, followed by this bean's own fields in a fixed
        // order.
        super.xmlAttrs(b);
        b.attr("id", id);
        b.attr("className", className);
        b.attr("ref", ref);
        b.attr("parent", parent);
        b.attr("dependsOn", dependsOn);
        b.attr("abstractBean", abstractBean);
        b.attr("initInNewThread", initInNewThread);
        b.attr("initInSwingThread", initInSwingThread);
        b.attr("singleton", singleton);
        b.attr("lazy", lazy);
        b.attr("factoryBeanId", factoryBeanId);
        b.attr("factoryClassName", factoryClassName);

        b.attr("createAfterBeanId", createAfterBeanId);

        // The resolved reflective handles are written as attributes too, so output taken after
        // resolution shows them next to the configured names.
        b.attr("beanClass", beanClass);
        b.attr("factoryMethod", factoryMethod);
        b.attr("factoryClass", factoryClass);
        b.attr("constructor", constructor);
        b.attr("factoryBean", factoryBean);

        b.attr("id", id);
        b.attr("type", type);
    }

    @Override
    public void xmlContent(XmlStringBuilder b) {
        // After the inherited content, each of the four invocable defs is written as a nested
        // element under its own tag name.
        super.xmlContent(b);
        b.element(initMethodDef,"initMethodDef");
        b.element(destroyMethodDef,"destroyMethodDef");
        b.element(constructorDef,"constructorDef");
        b.element(factoryMethodDef,"factoryMethodDef");
    }
}
