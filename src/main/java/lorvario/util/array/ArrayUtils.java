/*
 * Static helpers over object arrays and lists: filling and counting null slots, bounds checks,
 * search by identity (==) or by equals(), removal that either nulls a slot or shifts later items
 * left, random picks and shuffling through the generator from CalcUtils, and merging. Several
 * helpers treat an array as packed items followed by null slots, so the shifting removals stop at
 * the first null they copy. The nested As2DArray maps a flat index to x/y cells of a row-major
 * grid and finds neighbours, returning -1 when a step would leave the grid.
 */
package lorvario.util.array;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lorvario.util.math.CalcUtils;
import lorvario.util.reflect.ReflectHelper;

public class ArrayUtils {
	/**
	 * Replace first null value from the given array with the given element
	 */
	public static boolean replaceFirstNull (Object[] array, Object value) {
		// Stays false when no slot is null, including for a zero-length array, and then the array
		// is left unchanged.
		boolean result = false;
		for (int i = 0, n = array.length; i<n; i++) {
			if (array[i] == null) {
				array[i] = value;
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Количество не-null элементов
	 */
	public static int getItemsCount (Object[] array) {
		int count = 0;
		for (Object object : array) {
			if (object != null) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Обнулить все ссылки
	 */
	public static void clearArray (Object[] array) {
		for (int i = 0, n = array.length; i<n; i++) {
			array[i] = null;
		}
	}

	/**
	 * Inclusive lower bound, exclusive upper bound
	 */
	public static boolean isValidIndex (List array, int index) {
		return index >= 0 && index < array.size();
	}

	/**
	 * Inclusive lower bound, exclusive upper bound
	 */
	public static boolean isValidIndex (Object[] array, int index) {
		return index >= 0 && index < array.length;
	}

	/**
	 * Unlike the List overload there is no empty check, so a zero-length array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static <T> T last (T[] array) {
		return array[array.length - 1];
	}

	public static <T> T last (List<T> array) {
		final int size = array.size();
		// An empty list gives null, so a null result can also mean the last element itself is
		// null.
		return size > 0 ? array.get(size - 1) : null;
	}

	public static <T> T first (List<T> array) {
		return array.size() > 0 ? array.get(0) : null;
	}

	public static <T> T getRandom (T[] list) {
		int size = list.length;
		if (size == 0){
			return null;
		} else if (size == 1) {
			return list[0];
		} else {
			return list[CalcUtils.random().nextInt(size)];
		}
	}

	/**
	 * Shuffle array items
	 */
	public static void shuffle (Object[] items) {
		int length = items.length;
		Random rnd = CalcUtils.random();
		// Each index i is swapped with an index drawn from the whole array, so an item can move
		// more than once.
		for (int i = 0; i<length; i++) {
			int j = rnd.nextInt(length);
			if (i != j) {
				Object tmp = items[i];
				items[i] = items[j];
				items[j] = tmp;
			}
		}
	}

	/**
	 * Find 'this' element starting from index 0
	 */
	public static int indexOfInstance (Object[] array, Object obj) {
		return indexOfInstance(array, obj, 0);
	}

	public static int indexOfInstance (Object[] array, Object obj, int from) {
		// Starts at from; a from at or past the length returns -1 without reading the array.
		for (int i = from, n = array.length; i<n; i++) {
			Object o = array[i];
			if (o == obj) {
				return i;
			}
		}
		return -1;
	}

	public static int indexOfEquals (Object[] array, Object obj) {
		return indexOfEquals(array, obj, 0);
	}

	public static int randomId (List l) {
		return CalcUtils.random(0, l.size());
	}

	public static int randomId (Object[] array) {
		return CalcUtils.random(0, array.length);
	}

	public static int indexOfEquals (Object[] array, Object obj, int from) {
		for (int i = from, n = array.length; i<n; i++) {
			Object o = array[i];
			// obj is the receiver of equals, so null array elements are tolerated but obj itself
			// must not be null.
			if (obj.equals(o)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Remove the first instance of the given obj from the array and nullify its position
	 */
	public static void removeInstance (Object[] array, Object obj) {
		for (int i = 0,n=array.length; i<n; i++) {
			Object o = array[i];
			if (o == obj) {
				array[i] = null;
				break;
			}
		}
	}

	/**
	 * Remove first element equal to the given obj from the array and shift array items
	 */
	public static void removeEqualsWithShift (Object[] array, Object obj) {
		for (int i = 0,n=array.length; i<n; i++) {
			Object o = array[i];
			if (obj.equals(o)) {
				// Shifts each later item one slot left until a null is copied, e.g. removing B
				// from [A,B,C,null,E] gives [A,C,null,null,E] and leaves E in place.
				while (i<n - 1) {
					array[i] = array[i + 1];
					if (array[i] == null) {
						return;
					}
					i++;
				}
				// Reached only when no null was copied, with i at n-1; clears the last slot, which
				// now duplicates its left neighbour, e.g. [A,B,C] minus A becomes [B,C,null].
				array[i] = null;
				break;
			}
		}
	}

	/**
	 * Remove first instance of the given obj from the array and shift array items
	 */
	public static void removeInstanceWithShift (Object[] array, Object obj) {
		for (int i = 0,n=array.length; i<n; i++) {
			Object o = array[i];
			if (o == obj) {
				// Same shifting as removeEqualsWithShift, but matches by reference instead of
				// equals().
				while (i<n - 1) {
					array[i] = array[i + 1];
					if (array[i] == null) {
						return;
					}
					i++;
				}
				array[i] = null;
				break;
			}
		}
	}

	/**
	 * Nullifies the first null slot that is followed by a non-null item;
	 * array[array.length - 1] won't be touched
	 */
	public static void collapsItems (Object[] array) {
		int last = array.length - 1;
		for (int i = 0; i < last; i++) {
			if (array[i] == null && array[i + 1] != null) {
				array[i] = null;
				break;
			}
		}
	}

	/**
	 * Поиск линейно
	 */
	public static boolean contains (Object[] viewItemFilters, Object viewItemHandler) {
		boolean result = false;
		for (Object object : viewItemFilters) {
			if (viewItemHandler.equals(object)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean isElementsUnique (Object[] data) {
		boolean result = false;
		for (int i = 0, n = data.length; i<n; i++) {
			Object current = data[i];
			for (int j = 0; j<n; j++) {
				// Checks every ordered pair with i != j, so n*(n-1) comparisons; the first
				// duplicate returns false, and arrays of zero or one element return true.
				if (i!=j && data[j].equals(current)) {
					return result;
				}
			}
		}
		return true;
	}

	public static <T> void addAll (List<T> list, T[] array) {
		for (T t : array) {
			list.add(t);
		}
	}

	/**
	 * Merged array is a new array
	 */
	public static <T> T[] merge (T[] m1, T[] m2, Class<T> keysClass) {
		int l1 = m1.length;
		int l2 = m2.length;
		Object[] result = ReflectHelper.createArray(keysClass, l1 + l2);
		// m1 fills the start and m2 follows from index l1, e.g. lengths 2 and 3 give a length-5
		// array with m2 at indexes 2..4.
		System.arraycopy(m1, 0, result, 0, l1);
		System.arraycopy(m2, 0, result, l1, l2);
		return (T[]) result;
	}

	public static <T> List<T> limit (List<T> list, int size) {
		// Removes from the end of the same list in place, e.g. size 5 limited to 3 removes index 4
		// and then index 3; a limit at or above the size removes nothing.
		for (int i = list.size(); i>size; ) {
			list.remove(--i);
		}
		return list;
	}

	public static <T> List<T> copy (List<T> copyFrom, ArrayList<T> copyTo) {
		// Appends to copyTo, keeping whatever it already held, and returns that same list.
		copyTo.addAll(copyFrom);
		return copyTo;
	}

	/**
	 * Сначала по Y, потом по старшему X
	 */
	public static class As2DArray {
		public final int sizeX, sizeY;

		public As2DArray (int sizeX, int sizeY) {
			this.sizeX = sizeX;
			this.sizeY = sizeY;
		}

		public int asX (int index) {
			assert index < sizeX * sizeY;
			// Row-major layout: with sizeX 4, index 9 gives x 1 and y 2.
			return index % sizeX;
		}

		public int asY (int index) {
			assert index < sizeX * sizeY;
			return index / sizeX;
		}

		public int left (int positionId) {
			// Returns -1 in column 0, so stepping left never wraps to the previous row.
			return asX(positionId) > 0 ? positionId - 1 : -1;
		}

		public int down (int positionId) {
			// Moves one row toward y 0; -1 when already on row 0.
			int i = positionId - sizeX;
			return i < 0 ? -1 : i;
		}

		public int right (int positionId) {
			// Returns -1 at the last column or at the final index, so stepping right never wraps
			// to the next row.
			return (positionId + 1 < sizeX * sizeY) && (asX(positionId) + 1 < sizeX) ? positionId + 1 : -1;
		}

		public int up (int positionId) {
			int i = positionId + sizeX;
			// Moves one row toward higher y; -1 on the row sizeY-1.
			return i >= sizeX * sizeY ? -1 : i;
		}

		/**
		 * Can be avoided defining more precise formula
		 */
		public int downRight (int positionId) {
			// Diagonals take the vertical step first and then the horizontal one, passing -1
			// through, e.g. sizeX 4 and sizeY 3 with position 4 (x0,y1): down gives 0, and right
			// gives 1.
			int i = down(positionId);
			return i >= 0 ? right(i) : i;
		}

		public int downLeft (int positionId) {
			int i = down(positionId);
			return i >= 0 ? left(i) : i;
		}

		public int upLeft (int positionId) {
			int i = up(positionId);
			return i >= 0 ? left(i) : i;
		}

		public int upRight (int positionId) {
			int i = up(positionId);
			return i >= 0 ? right(i) : i;
		}

		public boolean positionIs (int id, int x, int y) {
			return asX(id) == x && asY(id) == y;
		}

	}
}
