/*
 * Turns touches on an on-screen direction pad into move and stop messages for the digger unit.
 * Subclasses call addButton from initButtons to pair each button with a direction and a polygon
 * hit area. initButtons runs on the first draw after world resources load. A touch inside a hit
 * area records its pointer and sends a MoveMessage; dragging that pointer into another area
 * changes direction, and lifting it sends a StopMessage. The component registers as an input
 * processor when a world loads and unregisters when it completes or is destroyed.
 */
package com.cm.digger.view.gdx.components.world.navigation;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.world.Dir;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.messages.MoveMessage;
import com.cm.digger.unit.messages.StopMessage;
import com.cm.digger.view.gdx.components.world.AbstractWorldComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lorvario.common.gdx.unit.Unit;
import lorvario.util.lang.event.IEvent;

public abstract class NavigationComponentBase extends AbstractWorldComponent implements InputProcessor {

	/**
	 * These fields are static, so the current direction and the tracked pointer are shared by
	 * every navigation component instance.
	 */
	private static Dir currentDirection = null;
	/**
	 * A value of -1 means no pointer is steering.
	 */
	private static int lastUsedPointer = -1;
	private ArrayList<NavigationButtonComponent> buttons = new ArrayList<NavigationButtonComponent>();
	private HashMap<NavigationButtonComponent, Polygon> buttonHitAreas = new HashMap<NavigationButtonComponent, Polygon>();
	private boolean initialized = false;
	/**
	 * Subclasses set this in loadWorldResources, and it gates initButtons in draw.
	 */
	boolean loadedWorldResources = false;

	public NavigationComponentBase() {
		super();
	}

	@Override
	public void consumeEvent(IEvent e) {
		super.consumeEvent(e);

		if (e.is(WorldApi.EVENT_WORLD_COMPLETED) || e.is(WorldApi.EVENT_WORLD_DESTROYED)) {
			if (inputManager.containsInputProcessor(this)) {
				inputManager.removeInputProcessor(this);
			}
			stopMovement();
		}

		if (e.is(WorldApi.EVENT_WORLD_LOADED)) {
			if (!inputManager.containsInputProcessor(this)) {
				inputManager.addInputProcessor(this);
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Runs only once, because initialized is never reset. initButtons reads the buttons'
		// global bounds, so it waits for the first draw after resources have loaded.
		if (!initialized && loadedWorldResources) {
			initButtons();
			initialized = true;
		}
		super.draw(batch, parentAlpha);
	}

	public abstract void initButtons();

	public void addButton(NavigationButtonComponent button, Dir direction, Polygon hitArea) {
		button.setDirection(direction);
		// The button actors do not take touches themselves; this component hit-tests the polygons
		// instead.
		button.touchable = false;
		buttons.add(button);
		buttonHitAreas.put(button, hitArea);
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		boolean handled = false;
		// Touches are ignored while the component is detached from a parent or while the world is
		// paused.
		if (hasParent() && !worldApi.isPaused()) {
			if (isActorHit(this, x, y)) {
				Dir newDir = findDirectionAt(x, y);
				if (newDir != null) {
					lastUsedPointer = pointer;
					moveDigger(newDir);
					handled = true;
					return true;
				}
			}
			// A touch outside every hit area only refreshes the button states and is not consumed.
			updateButtonStates();
		}
		return handled;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if (hasParent() && !worldApi.isPaused()) {
			// Only the pointer that started the movement can stop it, so lifting another finger
			// leaves the digger moving. The method returns false so other processors also see the
			// release.
			if (lastUsedPointer == pointer) {
				lastUsedPointer = -1;
				stopMovement();
			}
			updateButtonStates();
		}
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		boolean handled = false;
		if (hasParent() && !worldApi.isPaused()) {
			if (lastUsedPointer == pointer) {
				if (isActorHit(this, x, y)) {
					Dir dir = findDirectionAt(x, y);
					// Dragging within the current direction's area sends nothing.
					if (dir != null && dir != currentDirection) {
						moveDigger(dir);
						handled = true;
					}
				}
			}
		}
		return handled;
	}

	@Override
	public boolean touchMoved(int x, int y) {
		return false;
	}

	private boolean hasParent() {
		return parent != null;
	}

	private Dir findDirectionAt(float eventX, float eventY) {
		// Converts the screen point, then returns the direction of the first polygon that contains
		// it. Where polygons share edges, HashMap iteration order decides which one wins.
		Vector2 v = globalToComponentCoordinates(eventX, eventY);
		for (Map.Entry<NavigationButtonComponent, Polygon> entry : buttonHitAreas.entrySet()) {
			NavigationButtonComponent button = entry.getKey();
			Polygon hitArea = entry.getValue();
			if (hitArea.contains(v.x, v.y)) {
				return button.getDirection();
			}
		}
		return null;
	}

	private void stopMovement() {
		Unit unit = worldApi.getDiggerUnit();
		// A stop is sent only when the digger is moving, meaning its Move component has a
		// direction.
		if (unit != null && unit.getComponent(Move.class).dir != null) {
			unit.postMessage(StopMessage.class);
		}
		currentDirection = null;
		updateButtonStates();
	}

	private void moveDigger(Dir newDir) {
		// A repeated request for the same direction posts nothing, and currentDirection changes
		// only when a digger unit exists.
		if (currentDirection != newDir) {
			Unit unit = worldApi.getDiggerUnit();
			if (unit != null) {
				unit.postMessage(MoveMessage.class).dir = newDir;
				currentDirection = newDir;
			}
		}
		updateButtonStates();
	}

	private void updateButtonStates() {
		for (NavigationButtonComponent button : buttons) {
			button.setActive(button.getDirection() == currentDirection);
		}
	}

}
