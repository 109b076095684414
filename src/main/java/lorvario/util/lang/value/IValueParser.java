package lorvario.util.lang.value;

import java.util.List;

/** Parses text into values of the supported classes. */
public interface IValueParser {

	<T> T getValue(String text, Class<T> type);

	List<Class<?>> getSupportedClasses();
}
