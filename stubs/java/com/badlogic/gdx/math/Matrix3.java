// Stand-in for libGDX 0.9.x (no registry serves it): 3x3 affine matrix, column-major val as libGDX
// (M00=0, M10=1, M20=2, M01=3, M11=4, M21=5, M02=6, M12=7, M22=8); rotate/scale/translate post-multiply.
package com.badlogic.gdx.math;

public class Matrix3 {
	public float[] val = new float[9];
	private final float[] tmp = new float[9];

	public Matrix3() {
		idt();
	}

	public Matrix3 idt() {
		float[] v = val;
		v[0] = v[4] = v[8] = 1;
		v[1] = v[2] = v[3] = v[5] = v[6] = v[7] = 0;
		return this;
	}

	public Matrix3 set(Matrix3 m) {
		System.arraycopy(m.val, 0, val, 0, 9);
		return this;
	}

	/** this = this * m */
	public Matrix3 mul(Matrix3 m) {
		return mul(m.val);
	}

	private Matrix3 mul(float[] b) {
		float[] a = val, r = tmp;
		for (int c = 0; c < 3; c++)
			for (int row = 0; row < 3; row++)
				r[c * 3 + row] = a[row] * b[c * 3] + a[3 + row] * b[c * 3 + 1] + a[6 + row] * b[c * 3 + 2];
		System.arraycopy(r, 0, a, 0, 9);
		return this;
	}

	public Matrix3 setToRotation(float degrees) {
		float rad = degrees * MathUtils.degreesToRadians, cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
		idt();
		val[0] = cos;
		val[1] = sin;
		val[3] = -sin;
		val[4] = cos;
		return this;
	}

	public Matrix3 setToScaling(float sx, float sy) {
		idt();
		val[0] = sx;
		val[4] = sy;
		return this;
	}

	public Matrix3 setToTranslation(float x, float y) {
		idt();
		val[6] = x;
		val[7] = y;
		return this;
	}

	public Matrix3 rotate(float degrees) {
		return mul(new Matrix3().setToRotation(degrees).val);
	}

	public Matrix3 scale(float sx, float sy) {
		return mul(new Matrix3().setToScaling(sx, sy).val);
	}

	public Matrix3 translate(float x, float y) {
		return mul(new Matrix3().setToTranslation(x, y).val);
	}

	/** Adds to the translation part. */
	public Matrix3 trn(float x, float y) {
		val[6] += x;
		val[7] += y;
		return this;
	}

	public String toString() {
		return "[" + val[0] + "|" + val[3] + "|" + val[6] + "]\n[" + val[1] + "|" + val[4] + "|" + val[7] + "]\n[" + val[2]
				+ "|" + val[5] + "|" + val[8] + "]";
	}
}
