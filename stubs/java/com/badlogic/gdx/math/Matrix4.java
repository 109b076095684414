// Stand-in for libGDX 0.9.x (no registry serves it): 4x4 matrix, column-major val[16] as libGDX
// (M03=12, M13=13, M23=14 translation); translate/mul post-multiply.
package com.badlogic.gdx.math;

public class Matrix4 {
	public final float[] val = new float[16];

	public Matrix4() {
		idt();
	}

	public Matrix4 idt() {
		java.util.Arrays.fill(val, 0);
		val[0] = val[5] = val[10] = val[15] = 1;
		return this;
	}

	public Matrix4 set(Matrix4 m) {
		System.arraycopy(m.val, 0, val, 0, 16);
		return this;
	}

	/** Sets this to the 2D affine transform of m (z untouched). */
	public Matrix4 set(Matrix3 m) {
		float[] v = val, s = m.val;
		idt();
		v[0] = s[0];
		v[1] = s[1];
		v[3] = s[2];
		v[4] = s[3];
		v[5] = s[4];
		v[7] = s[5];
		v[12] = s[6];
		v[13] = s[7];
		v[15] = s[8];
		return this;
	}

	public Matrix4 cpy() {
		return new Matrix4().set(this);
	}

	/** this = this * m */
	public Matrix4 mul(Matrix4 m) {
		float[] a = val, b = m.val, r = new float[16];
		for (int c = 0; c < 4; c++)
			for (int row = 0; row < 4; row++)
				r[c * 4 + row] = a[row] * b[c * 4] + a[4 + row] * b[c * 4 + 1] + a[8 + row] * b[c * 4 + 2] + a[12 + row] * b[c * 4 + 3];
		System.arraycopy(r, 0, a, 0, 16);
		return this;
	}

	public Matrix4 setToScaling(float x, float y, float z) {
		idt();
		val[0] = x;
		val[5] = y;
		val[10] = z;
		return this;
	}

	public Matrix4 setToTranslation(float x, float y, float z) {
		idt();
		val[12] = x;
		val[13] = y;
		val[14] = z;
		return this;
	}

	public Matrix4 translate(float x, float y, float z) {
		return mul(new Matrix4().setToTranslation(x, y, z));
	}

	public Matrix4 setToOrtho(float left, float right, float bottom, float top, float near, float far) {
		idt();
		val[0] = 2 / (right - left);
		val[5] = 2 / (top - bottom);
		val[10] = -2 / (far - near);
		val[12] = -(right + left) / (right - left);
		val[13] = -(top + bottom) / (top - bottom);
		val[14] = -(far + near) / (far - near);
		return this;
	}

	public Matrix4 setToOrtho2D(float x, float y, float width, float height) {
		return setToOrtho(x, x + width, y, y + height, 0, 1);
	}
}
