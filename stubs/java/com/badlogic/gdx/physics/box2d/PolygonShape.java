// Stand-in for libGDX 0.9.x Box2D (no registry serves it): convex polygon shape.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

import org.jbox2d.common.Vec2;

public class PolygonShape extends Shape {
	public PolygonShape() {
		super(new org.jbox2d.collision.shapes.PolygonShape());
	}

	public void set(Vector2[] vertices) {
		Vec2[] v = new Vec2[vertices.length];
		for (int i = 0; i < v.length; i++)
			v[i] = World.vec(vertices[i]);
		((org.jbox2d.collision.shapes.PolygonShape) shape).set(v, v.length);
	}

	/** Box centred on the body origin, given half width and half height. */
	public void setAsBox(float hx, float hy) {
		((org.jbox2d.collision.shapes.PolygonShape) shape).setAsBox(hx, hy);
	}
}
