// Stand-in for libGDX 0.9.x Box2D (no registry serves it): contact manifold handed to ContactListener.preSolve.
package com.badlogic.gdx.physics.box2d;

public class Manifold {
	final org.jbox2d.collision.Manifold manifold;

	Manifold(org.jbox2d.collision.Manifold manifold) {
		this.manifold = manifold;
	}
}
