/*
 * Four float edge insets built from an int array in top, left, bottom, right order; an array with
 * fewer than four entries makes the constructor throw.
 */
package lorvario.common.gdx.util;

public class Insets2DFloat {

	public float top;

	public float left;

	public float bottom;

	public float right;

	/** @param tlbr top, left, bottom, right */
	public Insets2DFloat(int[] tlbr) {
		top = tlbr[0];
		left = tlbr[1];
		bottom = tlbr[2];
		right = tlbr[3];
	}

	@Override
	public String toString() {
		return "top=" + top + " left=" + left + " bottom=" + bottom + " right=" + right;
	}

}
