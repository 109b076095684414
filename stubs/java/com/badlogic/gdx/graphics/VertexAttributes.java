// Stand-in for libGDX 0.9.x (no registry serves it): holder of the vertex attribute usage constants.
package com.badlogic.gdx.graphics;

public final class VertexAttributes {
	public static final class Usage {
		public static final int Position = 1, Color = 2, ColorPacked = 4, Normal = 8, TextureCoordinates = 16;
	}
}
