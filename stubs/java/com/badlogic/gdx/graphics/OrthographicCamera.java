// Stand-in for libGDX 0.9.x (no registry serves it): orthographic camera looking down -z.
package com.badlogic.gdx.graphics;

public class OrthographicCamera extends Camera {
	public float zoom = 1;

	public OrthographicCamera() {
		near = 0;
	}

	public OrthographicCamera(float viewportWidth, float viewportHeight) {
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
		near = 0;
		update();
	}

	public void update() {
		projection.setToOrtho(zoom * -viewportWidth / 2, zoom * viewportWidth / 2, zoom * -viewportHeight / 2, zoom * viewportHeight / 2, Math.abs(near), Math.abs(far));
		// Translation only, whereas libGDX applies direction and up.
		view.setToTranslation(-position.x, -position.y, -position.z);
		combined.set(projection).mul(view);
	}
}
