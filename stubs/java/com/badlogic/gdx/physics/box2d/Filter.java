// Stand-in for libGDX 0.9.x Box2D (no registry serves it): collision filter bits.
package com.badlogic.gdx.physics.box2d;

public class Filter {
	public short categoryBits = 1;
	public short maskBits = -1;

	/**
	 * Unlike libGDX, no groupIndex is copied; jbox2d keeps its default.
	 */
	void copyTo(org.jbox2d.dynamics.Filter f) {
		f.categoryBits = categoryBits & 0xFFFF;
		f.maskBits = maskBits & 0xFFFF;
	}
}
