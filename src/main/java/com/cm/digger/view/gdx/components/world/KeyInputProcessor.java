/*
 * Maps arrow keys to digger moves, SPACE to shooting and, with debug logging, P to a dump of the
 * world. It listens to world events. On load it registers itself as an input processor and
 * unit-manager listener and creates the pressed-direction list. On completion or destroy it undoes
 * both, stops the digger and drops the list. While keys are held, the most recently pressed arrow
 * that is still down sets the move direction. Releasing the last arrow stops the digger.
 */
package com.cm.digger.view.gdx.components.world;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.world.Dir;
import com.cm.digger.unit.messages.MoveMessage;
import com.cm.digger.unit.messages.ShootMessage;
import com.cm.digger.unit.messages.StopMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import java.util.ArrayList;

import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitManager;
import lorvario.common.gdx.unit.UnitManagerListener;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;
import lorvario.util.lang.event.IEvent;

public class KeyInputProcessor extends AbstractComponent implements InputProcessor,
		UnitManagerListener {

	@Autowired
	@Consume
	public WorldApi worldApi;

	/**
	 * Arrow directions currently held, in first-press order, with no duplicates. It is null
	 * outside a loaded world, and it is reset when the digger unit is removed.
	 */
	private ArrayList<Dir> pressedDirections;

	public KeyInputProcessor() {
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void consumeEvent(IEvent event) {
		super.consumeEvent(event);

		// disable keyboard processor on world completion/destroy
		if (event.is(WorldApi.EVENT_WORLD_COMPLETED) ||
				event.is(WorldApi.EVENT_WORLD_DESTROYED)) {
			// The contains checks keep the processor registered at most once if the same event
			// arrives twice.
			if (inputManager.processors().contains(this)) {
				inputManager.processors().remove(this);
			}

			// if any - stop digger
            Unit digger = worldApi.getDiggerUnit();
            if (digger != null) {
                digger.postMessage(StopMessage.class);
            }

			pressedDirections = null;
			worldApi.getUnitManager().listeners().remove(this);
		}
		// enable keyboard processor on world load
		if (event.is(WorldApi.EVENT_WORLD_LOADED)) {
			if (!inputManager.processors().contains(this)) {
				inputManager.processors().add(this);
			}

			pressedDirections = new ArrayList<Dir>();
			worldApi.getUnitManager().listeners().add(this);
		}
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		boolean handled = false;

		// While paused no key is handled, and false lets the key reach other processors.
		if (!worldApi.isPaused()) {
			Dir direction = null;
			switch (keycode) {
			case Input.Keys.UP:
			case Input.Keys.DOWN:
			case Input.Keys.LEFT:
			case Input.Keys.RIGHT:
				direction = directionForKeycode(keycode);
				break;

			case Input.Keys.P: {
				if (log.isDebugEnabled()) {
					log.debug("\r\n" + worldApi.getWorld().prettyPrint());
					// P counts as handled only when the dump is actually logged.
					handled = true;
				}
			}
				break;

			case Input.Keys.SPACE: {
                Unit digger = worldApi.getDiggerUnit();
                if (digger != null) {
                    digger.postMessage(ShootMessage.class);
					handled = true;
				}
			}
				break;
			}

			// apply move message
			if (direction != null) {
                Unit digger = worldApi.getDiggerUnit();
                if (digger != null) {
                	// A key repeat for a held arrow does not add it twice, but it still re-posts
                	// the move.
                	if (!pressedDirections.contains(direction)) {
                		pressedDirections.add(direction);
                	}
                	MoveMessage message = digger.postMessage(MoveMessage.class);
                	message.dir = direction;
                	// Returning true reports the key as consumed to the input chain.
                	handled = true;
				}
			}
		}

		return handled;
	}

	@Override
	public boolean keyUp(int keycode) {
		boolean handled = false;

		if (!worldApi.isPaused()) {
            Unit digger = worldApi.getDiggerUnit();
            if (digger != null) {
            	// Only arrow keys are handled here. Other keys return false even if they were
            	// handled on keyDown.
            	Dir keyUpDir = directionForKeycode(keycode);
            	if (keyUpDir != null) {
            		if (pressedDirections.contains(keyUpDir)) {
            			pressedDirections.remove(keyUpDir);
            		}
            		// The last entry is the latest arrow still held. With UP then RIGHT held the
            		// list is [N, E]. Releasing RIGHT leaves [N], so the digger turns N. Releasing
            		// UP empties the list and posts a StopMessage.
            		if (pressedDirections.size() > 0) {
                		Dir currentDir = pressedDirections.get(pressedDirections.size() - 1);
                    	MoveMessage message = digger.postMessage(MoveMessage.class);
                    	message.dir = currentDir;
            		} else {
                        digger.postMessage(StopMessage.class);
            		}
            		handled = true;
            	}
            }
		}

		return handled;
	}

	/**
	 * Returns null for any key other than the four arrows. Both key handlers rely on that to tell
	 * arrow keys apart.
	 */
	private Dir directionForKeycode(int keycode) {
		Dir direction = null;
		switch (keycode) {
		case Input.Keys.UP:
			direction = Dir.N;
			break;
		case Input.Keys.DOWN:
			direction = Dir.S;
			break;
		case Input.Keys.LEFT:
			direction = Dir.W;
			break;
		case Input.Keys.RIGHT:
			direction = Dir.E;
			break;
		}
		return direction;
	}
	
	@Override
	public boolean keyTyped(char character) {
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

	@Override
	public void unitManagerUnitAdded(UnitManager manager, Unit unit) {
	}

	@Override
	public void unitManagerUnitRemoved(UnitManager manager, Unit unit) {
		// Held directions are cleared when the digger leaves, so a new digger does not inherit
		// stale keys.
		if (DiggerUnitHelper.isDigger(unit)) {
			pressedDirections = new ArrayList<Dir>();
		}
	}
}
