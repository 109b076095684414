// Stand-in for libGDX 0.9.x (no registry serves it): time curve of an AnimationAction.
package com.badlogic.gdx.scenes.scene2d;

public interface Interpolator {
	float getInterpolation(float input);

	void finished();

	Interpolator copy();
}
