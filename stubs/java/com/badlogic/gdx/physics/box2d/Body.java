// Stand-in for libGDX 0.9.x Box2D (no registry serves it): rigid body wrapping an org.jbox2d Body.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import org.jbox2d.common.Vec2;

public class Body {
	final org.jbox2d.dynamics.Body body;
	private final World world;
	private final ArrayList<Fixture> fixtures = new ArrayList<Fixture>(2);
	private final Vector2 position = new Vector2();
	private Object userData;

	Body(World world, org.jbox2d.dynamics.Body body) {
		this.world = world;
		this.body = body;
		body.setUserData(this);
	}

	public Fixture createFixture(FixtureDef def) {
		org.jbox2d.dynamics.FixtureDef d = new org.jbox2d.dynamics.FixtureDef();
		d.shape = def.shape.shape;
		d.friction = def.friction;
		d.restitution = def.restitution;
		d.density = def.density;
		d.isSensor = def.isSensor;
		def.filter.copyTo(d.filter);
		return add(body.createFixture(d));
	}

	public Fixture createFixture(Shape shape, float density) {
		return add(body.createFixture(shape.shape, density));
	}

	private Fixture add(org.jbox2d.dynamics.Fixture f) {
		Fixture fixture = new Fixture(this, f);
		fixtures.add(fixture);
		return fixture;
	}

	public ArrayList<Fixture> getFixtureList() {
		return fixtures;
	}

	public BodyDef.BodyType getType() {
		switch (body.getType()) {
		case DYNAMIC:
			return BodyDef.BodyType.DynamicBody;
		case KINEMATIC:
			return BodyDef.BodyType.KinematicBody;
		default:
			return BodyDef.BodyType.StaticBody;
		}
	}

	public Vector2 getPosition() {
		Vec2 p = body.getPosition();
		return position.set(p.x, p.y);
	}

	public World getWorld() {
		return world;
	}

	public void applyForceToCenter(Vector2 force) {
		body.applyForceToCenter(World.vec(force));
	}

	public void setTransform(float x, float y, float angle) {
		body.setTransform(new Vec2(x, y), angle);
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}
}
