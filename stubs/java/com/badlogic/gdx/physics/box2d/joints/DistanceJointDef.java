// Stand-in for libGDX 0.9.x Box2D (no registry serves it): distance joint definition.
package com.badlogic.gdx.physics.box2d.joints;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointDef;

import org.jbox2d.common.Vec2;

public class DistanceJointDef extends JointDef {
	private final org.jbox2d.dynamics.joints.DistanceJointDef def = new org.jbox2d.dynamics.joints.DistanceJointDef();

	/** Sets bodies, local anchors and length from the two world anchors. */
	public void initialize(Body bodyA, Body bodyB, Vector2 anchorA, Vector2 anchorB) {
		def.initialize(jbox2d(bodyA), jbox2d(bodyB), new Vec2(anchorA.x, anchorA.y), new Vec2(anchorB.x, anchorB.y));
	}

	@Override
	protected org.jbox2d.dynamics.joints.JointDef toJBox2D() {
		return def;
	}
}
