// Stand-in for libGDX 0.9.x Box2D (no registry serves it): physics world, delegates to org.jbox2d; jbox2d userData holds the wrappers.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jbox2d.collision.AABB;
import org.jbox2d.common.Vec2;

public class World {
	final org.jbox2d.dynamics.World world;

	public World(Vector2 gravity, boolean doSleep) {
		world = new org.jbox2d.dynamics.World(vec(gravity));
		world.setAllowSleep(doSleep);
	}

	static Vec2 vec(Vector2 v) {
		return new Vec2(v.x, v.y);
	}

	public Body createBody(BodyDef def) {
		org.jbox2d.dynamics.BodyDef d = new org.jbox2d.dynamics.BodyDef();
		d.type = def.type == BodyDef.BodyType.DynamicBody ? org.jbox2d.dynamics.BodyType.DYNAMIC
				: def.type == BodyDef.BodyType.KinematicBody ? org.jbox2d.dynamics.BodyType.KINEMATIC
						: org.jbox2d.dynamics.BodyType.STATIC;
		d.position.set(def.position.x, def.position.y);
		d.angle = def.angle;
		d.linearVelocity.set(def.linearVelocity.x, def.linearVelocity.y);
		d.angularVelocity = def.angularVelocity;
		d.linearDamping = def.linearDamping;
		d.angularDamping = def.angularDamping;
		d.allowSleep = def.allowSleep;
		d.awake = def.awake;
		d.fixedRotation = def.fixedRotation;
		d.bullet = def.bullet;
		d.active = def.active;
		return new Body(this, world.createBody(d));
	}

	public void destroyBody(Body body) {
		world.destroyBody(body.body);
	}

	public Joint createJoint(JointDef def) {
		return new Joint(world.createJoint(def.toJBox2D()));
	}

	public void destroyJoint(Joint joint) {
		world.destroyJoint(joint.joint);
	}

	public void step(float timeStep, int velocityIterations, int positionIterations) {
		world.step(timeStep, velocityIterations, positionIterations);
	}

	public Iterator<Body> getBodies() {
		// A new list is built on each call by walking jbox2d's body list, so the iterator is a
		// snapshot; it relies on each jbox2d body's user data holding its Body wrapper, whereas
		// libGDX iterates its own map of bodies.
		List<Body> bodies = new ArrayList<Body>(world.getBodyCount());
		for (org.jbox2d.dynamics.Body b = world.getBodyList(); b != null; b = b.getNext())
			bodies.add((Body) b.getUserData());
		return bodies.iterator();
	}

	public List<Contact> getContactList() {
		List<Contact> contacts = new ArrayList<Contact>(world.getContactCount());
		for (org.jbox2d.dynamics.contacts.Contact c = world.getContactList(); c != null; c = c.getNext())
			contacts.add(new Contact(c));
		return contacts;
	}

	public void setContactListener(final ContactListener listener) {
		world.setContactListener(listener == null ? null : new org.jbox2d.callbacks.ContactListener() {
			public void beginContact(org.jbox2d.dynamics.contacts.Contact c) {
				listener.beginContact(new Contact(c));
			}

			public void endContact(org.jbox2d.dynamics.contacts.Contact c) {
				listener.endContact(new Contact(c));
			}

			public void preSolve(org.jbox2d.dynamics.contacts.Contact c, org.jbox2d.collision.Manifold m) {
				listener.preSolve(new Contact(c), new Manifold(m));
			}

			public void postSolve(org.jbox2d.dynamics.contacts.Contact c, org.jbox2d.callbacks.ContactImpulse i) {
				listener.postSolve(new Contact(c), new ContactImpulse(i));
			}
		});
	}

	public void QueryAABB(final QueryCallback callback, float lowerX, float lowerY, float upperX, float upperY) {
		world.queryAABB(new org.jbox2d.callbacks.QueryCallback() {
			public boolean reportFixture(org.jbox2d.dynamics.Fixture f) {
				return callback.reportFixture((Fixture) f.getUserData());
			}
		}, new AABB(new Vec2(lowerX, lowerY), new Vec2(upperX, upperY)));
	}

	public void rayCast(final RayCastCallback callback, Vector2 point1, Vector2 point2) {
		world.raycast(new org.jbox2d.callbacks.RayCastCallback() {
			public float reportFixture(org.jbox2d.dynamics.Fixture f, Vec2 point, Vec2 normal, float fraction) {
				return callback.reportRayFixture((Fixture) f.getUserData(), new Vector2(point.x, point.y),
						new Vector2(normal.x, normal.y), fraction);
			}
		}, vec(point1), vec(point2));
	}

	/** jbox2d holds no native memory: nothing to free. */
	public void dispose() {
	}
}
