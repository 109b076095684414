// Stand-in for libGDX 0.9.x Box2D (no registry serves it): joint wrapping an org.jbox2d Joint.
package com.badlogic.gdx.physics.box2d;

public class Joint {
	final org.jbox2d.dynamics.joints.Joint joint;

	Joint(org.jbox2d.dynamics.joints.Joint joint) {
		this.joint = joint;
	}
}
