/*
 * Checks an entity's state by walking its public fields through reflection. Each nested entity,
 * and each entity held in an Iterable field, gets its own assertState call.
 */
package lorvario.util.lang;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Iterator;

import lorvario.util.reflect.ReflectHelper;

public abstract class AbstractEntity extends ReflectionXmlStringViewAdapter implements Serializable {
	private static final long serialVersionUID = 6370376188596101119L;

	/**
	 * Asserts the correctness of the object state,
	 * recursing into public entity fields and iterable fields holding entities.
	 */
	public boolean assertState() {

		// getFields returns public fields only, including inherited ones, so non-public fields are
		// never visited.
		Field[] fields = getClass().getFields();

		for (Field field : fields) {
			if (AbstractEntity.class.isAssignableFrom(field.getType())) {
				AbstractEntity entity = (AbstractEntity) ReflectHelper.getFieldValue(field, this);
				if (entity != null) {
					entity.assertState();
				}
			} else if (Iterable.class.isAssignableFrom(field.getType())) {
				Iterable iterable = (Iterable) ReflectHelper.getFieldValue(field, this);
				if (iterable != null) {
					Iterator iterator = iterable.iterator();
					while (iterator.hasNext()) {
						Object e = iterator.next();
						// Null elements and elements that are not entities are skipped.
						if (e != null && AbstractEntity.class.isAssignableFrom(e.getClass())) {
							((AbstractEntity) e).assertState();
						}
					}
				}
			}
		}

		// Returns true on every path that finishes, and the results of the nested calls are not
		// used.
		return true;
	}
}
