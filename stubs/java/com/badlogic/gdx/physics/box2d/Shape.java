// Stand-in for libGDX 0.9.x Box2D (no registry serves it): shape wrapping an org.jbox2d Shape (fixtures copy it).
package com.badlogic.gdx.physics.box2d;

public abstract class Shape {
	final org.jbox2d.collision.shapes.Shape shape;

	Shape(org.jbox2d.collision.shapes.Shape shape) {
		this.shape = shape;
	}

	public void setRadius(float radius) {
		shape.setRadius(radius);
	}

	/** jbox2d holds no native memory: nothing to free. */
	public void dispose() {
	}
}
