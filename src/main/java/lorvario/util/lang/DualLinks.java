/*
 * Stores pairs in two parallel lists, with the same index holding both ends of one link. Lookups
 * compare by reference.
 */
package lorvario.util.lang;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks binary links between two objects
 *
 * @param <T> type of the linked object
 */
public class DualLinks<T> {
	List<T> objectsA = new ArrayList<>();
	List<T> objectsB = new ArrayList<>();

	public DualLinks() {
	}

	/**
	 * Duplicates are not checked, so linking the same pair twice adds two entries.
	 */
	public void link(T a, T b) {
		objectsA.add(a);
		objectsB.add(b);
	}

	public boolean isLinked(T a, T b) {
		for (int i = objectsA.size() - 1; i >= 0; --i) {
			if (objectsA.get(i) == a && objectsB.get(i) == b) {
				return true;
			}
		}
		// The second pass checks the reverse order, so link(a, b) also makes isLinked(b, a) true.
		for (int i = objectsB.size() - 1; i >= 0; --i) {
			if (objectsB.get(i) == a && objectsA.get(i) == b) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both lists are cleared together to keep their indexes paired.
	 */
	public void clearLinks() {
		objectsA.clear();
		objectsB.clear();
	}
}
