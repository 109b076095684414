package lorvario.common.gdx.animation.v2;

import com.badlogic.gdx.math.MathUtils;

public class Matrix2x3 {

	/**
	 * Degrees to radians, about pi/180.
	 */
	private static final float DEGREE_TO_RAD = 0.0174532920F;

	/**
	 * The layout follows mul: rows are [a b tx] and [c d ty].
	 */
	public float a, b, c, d, tx, ty;

	public void setToTranslation(float x, float y) {
		this.tx = x;
		this.ty = y;
		this.a = 1;
		this.b = 0;
		this.c = 0;
		this.d = 1;
	}

	/**
	 * @param x
	 *            the x-coordinate after which the origin is translated to.
	 * @param y
	 *            the y-coordinate after which the origin is translated to.
	 * @param r
	 *            the angle to rotate, in degrees
	 * @param sx
	 *            scale factor x
	 * @param sy
	 *            scale factor y.
	 */
	public void applyTransform(float x, float y, float r, float sx, float sy,
			float pivotX, float pivotY) {

		// Overwrites all six fields. It does not compose with the current value.
		final float na, nb, nc, nd, ntx, nty;
		if (r != 0) {
			final float rad = r * DEGREE_TO_RAD;
			final float cos = MathUtils.cos(rad);
			final float sin = MathUtils.sin(rad);

			// apply pivot point
			ntx = pivotX * cos - pivotY * sin;
			nty = pivotX * sin + pivotY * cos;

			na = cos * sx;
			nb = sin * sy;
			nc = -sin * sx;
			nd = cos * sy;
		} else {

			// apply pivot point
			ntx = pivotX;
			nty = pivotY;

			na = sx;
			nb = 0;
			nc = 0;
			nd = sy;
		}

		// Example: r=0, sx=2, pivotX=10, x=5 gives tx = 10*2 + (5-10) = 15. With sx=1 it reduces
		// to tx = x.
		final float ntryx = ntx * sx + (x - pivotX);
		final float ntryy = nty * sy + (y - pivotY);

		this.a = na;
		this.b = nb;
		this.c = nc;
		this.d = nd;
		this.tx = ntryx;
		this.ty = ntryy;
	}

	/**
	 * Multiply the matrix by - a rotation matrix.
	 * 
	 * @param angle
	 *            The rotation amount in degrees
	 */
	public void rotate(float angle) {
		if (angle != 0) {
			final float rad = angle * DEGREE_TO_RAD;
			final float m00 = this.a;
			final float m10 = this.b;
			final float m01 = this.c;
			final float m11 = this.d;
			final float m02 = this.tx;
			final float m12 = this.ty;
			final float cos = MathUtils.cos(rad);
			final float sin = MathUtils.sin(rad);
			this.a = m00 * cos - m10 * sin;
			this.b = m00 * sin + m10 * cos;
			this.c = m01 * cos - m11 * sin;
			this.d = m01 * sin + m11 * cos;
			// tx still holds its old value here, the same as m02.
			this.tx = tx * cos - ty * sin;
			this.ty = sin * m02 + cos * m12;
		}
	}

	/**
	 * Multiply the matrix by - a scale matrix. The new matrix is now "scaled"
	 * about the x axis by factor sx, about the y axis by factor sy
	 * 
	 * @param sx
	 *            - scale factor about the x-axis.
	 * @param sy
	 *            - scale factor about the y-axis.
	 */
	public void scale(float sx, float sy) {
		a *= sx;
		b *= sy;
		c *= sx;
		d *= sy;
		tx *= sx;
		ty *= sy;
	}

	/**
	 * Multiply the matrix by - a translation matrix. The new matrix is now
	 * "translated" about the x axis by factor x, about the y axis by factor y
	 * 
	 * @param x
	 *            - factor about the x-axis.
	 * @param y
	 *            - factor about the y-axis.
	 */
	public void translate(float x, float y) {
		// Adds in the outer space, so x and y are not affected by a, b, c, d.
		tx += x;
		ty += y;
	}

	/**
	 * A single save slot. A second push overwrites the first, and pop without any push yields all
	 * zeros.
	 */
	private float pushA, pushB, pushC, pushD, pushTx, pushTy;

	public void pop() {
		this.a = pushA;
		this.b = pushB;
		this.c = pushC;
		this.d = pushD;
		this.tx = pushTx;
		this.ty = pushTy;
	}

	public void push() {
		this.pushA = a;
		this.pushB = b;
		this.pushC = c;
		this.pushD = d;
		this.pushTx = tx;
		this.pushTy = ty;
	}

	/**
	 * Multiplies this matrix by the matrix given as (a, b, c, d, tx, ty).
	 */
	public void mul(float m10, float m11, float m12, float m13, float m14,
			float m15) {

		// Snapshot first, because every new component reads the old ones.
		final float am10 = a, am11 = b, am12 = c, am13 = d, am14 = tx, am15 = ty;

		a = am10 * m10 + am11 * m12;
		b = am10 * m11 + am11 * m13;
		c = am12 * m10 + am13 * m12;
		d = am12 * m11 + am13 * m13;
		tx = am10 * m14 + am11 * m15 + am14;
		ty = am12 * m14 + am13 * m15 + am15;
	}

	@Override
	public String toString() {
		return "Matrix2x3 [a=" + a + ", b=" + b + ", c=" + c + ", d=" + d
				+ ", tx=" + tx + ", ty=" + ty + "]";
	}
}
