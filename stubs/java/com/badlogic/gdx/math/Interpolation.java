// Stand-in for libGDX 0.9.x (no registry serves it): maps an alpha 0..1 to an interpolated value.
package com.badlogic.gdx.math;

public abstract class Interpolation {
	public abstract float apply(float a);
}
