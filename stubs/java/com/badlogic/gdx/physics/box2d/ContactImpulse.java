// Stand-in for libGDX 0.9.x Box2D (no registry serves it): contact impulses handed to ContactListener.postSolve.
package com.badlogic.gdx.physics.box2d;

public class ContactImpulse {
	final org.jbox2d.callbacks.ContactImpulse impulse;

	ContactImpulse(org.jbox2d.callbacks.ContactImpulse impulse) {
		this.impulse = impulse;
	}
}
