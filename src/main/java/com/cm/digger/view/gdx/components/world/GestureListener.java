/*
 * Turns touch gestures into digger commands. init registers a GestureDetector wrapping this
 * object, then the object itself as a raw input processor. Taps shoot, pans steer, and lifting a
 * finger or flinging stops the digger. Every handler returns false, so each event still reaches
 * later processors.
 */
package com.cm.digger.view.gdx.components.world;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.world.Dir;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.messages.MoveMessage;
import com.cm.digger.unit.messages.ShootMessage;
import com.cm.digger.unit.messages.StopMessage;

import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.common.gdx.unit.Unit;
import lorvario.context.impl.annotations.Autowired;

public class GestureListener extends AbstractComponent implements InputProcessor, GestureDetector.GestureListener {

	@Autowired
	public WorldApi worldApi;
	
	@Override
	public void init() {
		super.init();
		
		// The detector calls back into this object's gesture methods, so the same instance gets
		// both gesture and raw touch callbacks.
		GestureDetector gestureDetector = new GestureDetector(this);
		
		// add touch handling
		inputManager.processors().add(gestureDetector);
		// Registered after the detector, so a touch first reaches the detector's gesture
		// recognition and then arrives here as a raw touchUp.
		inputManager.processors().add(this);
	}
	
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// Releasing any pointer ends the current move, so the digger only moves while a finger is
		// down.
		stopDigger();
		return false;
	}
	
	@Override
	public boolean touchDown(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean tap(int x, int y, int count) {
		// Shooting is ignored while paused and when the world has no digger unit.
		if (!worldApi.isPaused()) {
			Unit digger = worldApi.getDiggerUnit();
			if (digger != null) {
				digger.postMessage(ShootMessage.class);
			}
		}
		return false;
	}

	@Override
	public boolean longPress(int x, int y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY) {
		stopDigger();
		return false;
	}

	@Override
	public boolean pan(int x, int y, int deltaX, int deltaY) {
        int absDeltaX = Math.abs(deltaX);
        int absDeltaY = Math.abs(deltaY);
		// Small moves are ignored: one axis must move more than 10 pixels. An exact diagonal such
		// as deltaX 8, deltaY -8 is also ignored because neither axis wins.
		if ((absDeltaX != absDeltaY) &&
				((absDeltaX > 10) || (absDeltaY > 10))) {
			Dir dir = null;
			// The larger axis picks the direction: deltaX 12, deltaY -3 gives E, and deltaX 2,
			// deltaY -15 gives N, since screen y grows downward.
			if (Math.abs(deltaX) > Math.abs(deltaY)) {
				dir = deltaX > 0 ? Dir.E : Dir.W;
			} else {
				dir = deltaY > 0 ? Dir.S : Dir.N;
			}

			Unit digger = worldApi.getDiggerUnit();
			// A message is posted only when the direction changes, so a continuous pan posts one
			// MoveMessage per turn rather than one per pan event.
			if ((dir != null) &&
					(digger != null) &&
					(digger.getComponent(Move.class).dir != dir)) {
				MoveMessage message = digger.postMessage(MoveMessage.class);
				message.dir = dir;
			}
		}

		return false;
	}

	@Override
	public boolean zoom(float originalDistance, float currentDistance) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer,
			Vector2 secondPointer) {
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean touchMoved(int x, int y) {
		return false;
	}

	private void stopDigger() {
		if (!worldApi.isPaused()) {
            Unit digger = worldApi.getDiggerUnit();
            if (digger != null) {
                digger.postMessage(StopMessage.class);
            }
        }
	}
}
