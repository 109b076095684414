// Stand-in for libGDX 0.9.x Box2D (no registry serves it): joint definition; subclasses build the org.jbox2d definition.
package com.badlogic.gdx.physics.box2d;

public abstract class JointDef {
	protected abstract org.jbox2d.dynamics.joints.JointDef toJBox2D();

	protected static org.jbox2d.dynamics.Body jbox2d(Body body) {
		return body.body;
	}
}
