// Stand-in for libGDX 0.9.x (no registry serves it): turns pointer 0 touch events into tap, pan and fling
// (tap: down and up within a 20 px square, counted when repeated within 0.4 s; pan: drag deltas since the last
// event; fling: up within 0.15 s of the last drag, velocity in px/s).
package com.badlogic.gdx.input;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

public class GestureDetector implements InputProcessor {
	public interface GestureListener {
		boolean touchDown(int x, int y, int pointer);

		boolean tap(int x, int y, int count);

		boolean longPress(int x, int y);

		boolean fling(float velocityX, float velocityY);

		boolean pan(int x, int y, int deltaX, int deltaY);

		boolean zoom(float originalDistance, float currentDistance);

		boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer);
	}

	private final GestureListener listener;
	private final int halfTapSquareSize = 20;
	private final long tapCountInterval = 400, maxFlingDelay = 150;
	private boolean inTapSquare;
	private int tapCount, startX, startY, lastX, lastY, lastTapX, lastTapY;
	private long lastTapTime, lastDragTime, downTime;

	public GestureDetector(GestureListener listener) {
		this.listener = listener;
	}

	public boolean touchDown(int x, int y, int pointer, int button) {
		// Pointers other than 0 are ignored, so this stub never reports zoom or pinch, which
		// libGDX detects from a second pointer.
		if (pointer != 0) return false;
		inTapSquare = true;
		startX = lastX = x;
		startY = lastY = y;
		downTime = lastDragTime = System.currentTimeMillis();
		return listener.touchDown(x, y, pointer);
	}

	public boolean touchDragged(int x, int y, int pointer) {
		if (pointer != 0) return false;
		if (inTapSquare && (Math.abs(x - startX) > halfTapSquareSize || Math.abs(y - startY) > halfTapSquareSize)) inTapSquare = false;
		if (inTapSquare) return false;
		int deltaX = x - lastX, deltaY = y - lastY;
		lastX = x;
		lastY = y;
		lastDragTime = System.currentTimeMillis();
		return listener.pan(x, y, deltaX, deltaY);
	}

	public boolean touchUp(int x, int y, int pointer, int button) {
		if (pointer != 0) return false;
		long now = System.currentTimeMillis();
		if (inTapSquare) {
			if (now - lastTapTime > tapCountInterval || Math.abs(x - lastTapX) > halfTapSquareSize || Math.abs(y - lastTapY) > halfTapSquareSize) tapCount = 0;
			tapCount++;
			lastTapTime = now;
			lastTapX = x;
			lastTapY = y;
			return listener.tap(x, y, tapCount);
		}
		if (now - lastDragTime >= maxFlingDelay) return false;
		// Velocity here is the whole drag since touch down over the time since down, e.g. 300 px
		// in 0.5 s gives 600 px/s; libGDX estimates it from recent drag samples.
		float seconds = Math.max(now - downTime, 1) / 1000f;
		return listener.fling((x - startX) / seconds, (y - startY) / seconds);
	}

	public boolean touchMoved(int x, int y) {
		return false;
	}

	public boolean keyDown(int keycode) {
		return false;
	}

	public boolean keyUp(int keycode) {
		return false;
	}

	public boolean keyTyped(char character) {
		return false;
	}

	public boolean scrolled(int amount) {
		return false;
	}
}
