// Stand-in for libGDX 0.9.x Box2D (no registry serves it): callback of World.rayCast; the result clips the ray (-1 ignore, 0 stop, fraction clip, 1 go on).
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public interface RayCastCallback {
	float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction);
}
