// Stand-in for libGDX 0.9.x Box2D (no registry serves it): circle shape.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class CircleShape extends Shape {
	public CircleShape() {
		super(new org.jbox2d.collision.shapes.CircleShape());
	}

	public void setPosition(Vector2 position) {
		((org.jbox2d.collision.shapes.CircleShape) shape).m_p.set(position.x, position.y);
	}
}
