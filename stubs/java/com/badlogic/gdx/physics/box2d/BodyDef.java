// Stand-in for libGDX 0.9.x Box2D (no registry serves it): body definition.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class BodyDef {
	public enum BodyType {
		StaticBody, KinematicBody, DynamicBody
	}

	public BodyType type = BodyType.StaticBody;
	public final Vector2 position = new Vector2();
	public float angle;
	public final Vector2 linearVelocity = new Vector2();
	public float angularVelocity;
	public float linearDamping;
	public float angularDamping;
	public boolean allowSleep = true;
	public boolean awake = true;
	public boolean fixedRotation;
	public boolean bullet;
	public boolean active = true;
}
