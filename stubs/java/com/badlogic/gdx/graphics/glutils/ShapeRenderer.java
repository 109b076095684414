// Stand-in for libGDX 0.9.x (no registry serves it): draws nothing; keeps matrices, colour and the shape type.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;

public class ShapeRenderer {
	public enum ShapeType {
		Line, FilledRectangle
	}

	private final Matrix4 projection = new Matrix4();
	private final Color color = new Color(1, 1, 1, 1);
	private ShapeType currType;

	public void setProjectionMatrix(Matrix4 matrix) {
		projection.set(matrix);
	}

	public void setColor(Color color) {
		this.color.set(color);
	}

	public void begin(ShapeType type) {
		if (currType != null) throw new IllegalStateException("Call end() before beginning a new shape batch");
		currType = type;
	}

	/**
	 * Draws nothing in this stub (nor do rect and filledRect), unlike libGDX, which adds the
	 * shape's vertices.
	 */
	public void line(float x, float y, float x2, float y2) {
	}

	public void rect(float x, float y, float width, float height) {
	}

	public void filledRect(float x, float y, float width, float height) {
	}

	public void end() {
		currType = null;
	}
}
