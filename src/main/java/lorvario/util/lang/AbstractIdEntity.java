/*
 * Entities identified by a required string id. They are ordered by that id and can be looked up by
 * it in a list.
 */
package lorvario.util.lang;

import java.util.List;

import lorvario.beanmodel.BeanModelInfo;
import lorvario.beanmodel.BeanPropertyInfo;

@BeanModelInfo(displayName = "${property:id}")
public abstract class AbstractIdEntity extends AbstractEntity implements Comparable<AbstractIdEntity> {
	private static final long serialVersionUID = 3299506010336064736L;

	@BeanPropertyInfo(required = true)
	public String id;

	@Override
	public int compareTo(AbstractIdEntity o) {
		return StringHelper.compare(id, o.id);
	}

	/**
	 * Scans the list in order and returns the first entity whose id equals the given one, or null
	 * if none match or the list is empty. The id argument must not be null, because equals is
	 * called on it.
	 */
	public static <T extends AbstractIdEntity> T findEntity(List<T> list, String id) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			T e = list.get(i);
			if (id.equals(e.id)) {
				return e;
			}
		}
		return null;
	}
}
