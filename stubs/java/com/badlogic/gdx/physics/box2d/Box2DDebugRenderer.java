// Stand-in for libGDX 0.9.x Box2D (no registry serves it): debug drawing of a World; draws nothing (rendering is plain).
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Matrix4;

public class Box2DDebugRenderer {
	public void render(World world, Matrix4 projMatrix) {
	}
}
