/*
 * Adapts a BasicConverter to the ValueEditor interface: parsing and the list of supported classes
 * come from the converter, which must be set before use.
 */
package lorvario.beanmodel.impl;

import java.util.List;

import lorvario.beanmodel.ValueEditor;
import lorvario.xstream.impl.BasicConverter;

public class SimpleValueEditor implements ValueEditor {

	BasicConverter basicConverter;

	public BasicConverter getBasicConverter() {
		return basicConverter;
	}

	public void setBasicConverter(BasicConverter basicConverter) {
		this.basicConverter = basicConverter;
	}

	public String toString(Object value, Class<?> valueType) {
		// Class values are written by class name, for example java.lang.String.
		return value == null ? null : valueType.isAssignableFrom(Class.class) ? ((Class<?>) value).getName() : value.toString();
	}

	public <T> T fromString(String value, Class<T> valueType) {
		return basicConverter.getValue(value, valueType);
	}

	public List<Class<?>> getSupportedTypes() {
		return basicConverter.getSupportedClasses();
	}

}
