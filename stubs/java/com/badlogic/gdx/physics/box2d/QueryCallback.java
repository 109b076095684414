// Stand-in for libGDX 0.9.x Box2D (no registry serves it): callback of World.QueryAABB; return false to stop.
package com.badlogic.gdx.physics.box2d;

public interface QueryCallback {
	boolean reportFixture(Fixture fixture);
}
