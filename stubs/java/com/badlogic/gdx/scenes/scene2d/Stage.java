// Stand-in for libGDX 0.9.x (no registry serves it): root group, camera, input from screen to stage coordinates, touch focus.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class Stage implements InputProcessor {
	protected float width, height;
	protected Camera camera;
	protected Group root;
	protected final SpriteBatch batch;
	final Actor[] touchFocus = new Actor[20];
	Actor keyboardFocus;
	final Vector2 coords = new Vector2();

	/**
	 * The stretch argument is ignored in this stub; libGDX uses it to choose between stretching to
	 * the screen and keeping the stage's aspect ratio.
	 */
	public Stage(float width, float height, boolean stretch, SpriteBatch batch) {
		this.width = width;
		this.height = height;
		this.batch = batch;
		OrthographicCamera c = new OrthographicCamera(width, height);
		c.position.set(width / 2, height / 2, 0);
		camera = c;
		root = new Group("root");
		root.width = width;
		root.height = height;
		root.setStage(this);
	}

	public float width() {
		return width;
	}

	public float height() {
		return height;
	}

	public Group getRoot() {
		return root;
	}

	public void addActor(Actor actor) {
		root.addActor(actor);
	}

	public void act(float delta) {
		root.act(delta);
	}

	public void draw() {
		camera.update();
		if (!root.visible) return;
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		root.draw(batch, 1);
		batch.end();
	}

	public void dispose() {
	}

	/** Screen pixels (origin top-left) to stage coordinates (origin bottom-left) through the camera's view. */
	public Vector2 toStageCoordinates(int x, int y, Vector2 out) {
		// Maps linearly through the camera position and viewport size, without the zoom that
		// libGDX's unproject applies; e.g. a 480x320 stage on a 480x320 screen maps pixel (0, 0)
		// to (0, 320).
		float sw = Gdx.graphics.getWidth(), sh = Gdx.graphics.getHeight();
		out.x = camera.position.x + (x / sw - 0.5f) * camera.viewportWidth;
		out.y = camera.position.y + ((sh - y) / sh - 0.5f) * camera.viewportHeight;
		return out;
	}

	public Actor getTouchFocus(int pointer) {
		return touchFocus[pointer];
	}

	public void setTouchFocus(Actor actor, int pointer) {
		touchFocus[pointer] = actor;
	}

	public void setKeyboardFocus(Actor actor) {
		keyboardFocus = actor;
	}

	/** Drops every focus held by the actor. */
	public void unfocus(Actor actor) {
		for (int i = 0; i < touchFocus.length; i++)
			if (touchFocus[i] == actor) touchFocus[i] = null;
		if (keyboardFocus == actor) keyboardFocus = null;
	}

	public boolean touchDown(int x, int y, int pointer, int button) {
		toStageCoordinates(x, y, coords);
		Group.toChildCoordinates(root, coords.x, coords.y, coords);
		return root.touchDown(coords.x, coords.y, pointer);
	}

	public boolean touchUp(int x, int y, int pointer, int button) {
		Actor actor = touchFocus[pointer];
		if (actor == null) return false;
		touchFocus[pointer] = null;
		actor.toLocalCoordinates(toStageCoordinates(x, y, coords));
		actor.touchUp(coords.x, coords.y, pointer);
		return true;
	}

	public boolean touchDragged(int x, int y, int pointer) {
		Actor actor = touchFocus[pointer];
		if (actor == null) return false;
		actor.toLocalCoordinates(toStageCoordinates(x, y, coords));
		actor.touchDragged(coords.x, coords.y, pointer);
		return true;
	}

	public boolean touchMoved(int x, int y) {
		toStageCoordinates(x, y, coords);
		Group.toChildCoordinates(root, coords.x, coords.y, coords);
		return root.touchMoved(coords.x, coords.y);
	}

	public boolean keyDown(int keycode) {
		return keyboardFocus != null ? keyboardFocus.keyDown(keycode) : root.keyDown(keycode);
	}

	public boolean keyUp(int keycode) {
		return keyboardFocus != null ? keyboardFocus.keyUp(keycode) : root.keyUp(keycode);
	}

	public boolean keyTyped(char character) {
		return keyboardFocus != null ? keyboardFocus.keyTyped(character) : root.keyTyped(character);
	}

	public boolean scrolled(int amount) {
		return root.scrolled(amount);
	}
}
