// Stand-in for libGDX 0.9.x (no registry serves it): keeps vertex and index data; render() draws nothing.
package com.badlogic.gdx.graphics;

import java.nio.ShortBuffer;

public class Mesh {
	public enum VertexDataType {
		VertexArray
	}

	private final VertexAttribute[] attributes;
	private final float[] vertices;
	private final ShortBuffer indices;

	public Mesh(VertexDataType type, boolean isStatic, int maxVertices, int maxIndices, VertexAttribute... attributes) {
		this.attributes = attributes;
		int size = 0;
		for (VertexAttribute a : attributes) size += a.usage == VertexAttributes.Usage.ColorPacked ? 1 : a.numComponents;
		vertices = new float[maxVertices * size];
		indices = ShortBuffer.allocate(maxIndices);
	}

	public Mesh setVertices(float[] vertices, int offset, int count) {
		System.arraycopy(vertices, offset, this.vertices, 0, count);
		return this;
	}

	public Mesh setIndices(short[] indices) {
		this.indices.clear();
		this.indices.put(indices);
		this.indices.flip();
		return this;
	}

	public ShortBuffer getIndicesBuffer() {
		return indices;
	}

	/**
	 * Draws nothing in this stub, unlike libGDX, which draws the given vertex or index range with
	 * OpenGL.
	 */
	public void render(int primitiveType, int offset, int count) {
	}

	public void dispose() {
	}
}
