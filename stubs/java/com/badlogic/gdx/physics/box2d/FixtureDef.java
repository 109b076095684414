// Stand-in for libGDX 0.9.x Box2D (no registry serves it): fixture definition.
package com.badlogic.gdx.physics.box2d;

public class FixtureDef {
	public Shape shape;
	public float friction = 0.2f;
	public float restitution;
	public float density;
	public boolean isSensor;
	public final Filter filter = new Filter();
}
