package lorvario.context.impl.def;

/** A list definition creating an array of {@link #componentType} (else the class of its first bean). */
public class ArrayDef extends ListDef {

	Class<?> componentType;

	public Class<?> getComponentType() {
		return componentType;
	}

	public void setComponentType(Class<?> componentType) {
		this.componentType = componentType;
	}
}
