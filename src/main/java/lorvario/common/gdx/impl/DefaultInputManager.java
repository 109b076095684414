/*
 * Registers itself as the single libGDX input processor and passes each event to the registered
 * processors in registry order. The first processor that returns true stops the dispatch, and that
 * true is reported back; otherwise the result is false.
 */
package lorvario.common.gdx.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

import lorvario.common.gdx.InputManager;
import lorvario.util.lang.bean.impl.GenericBean;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryImpl;

public class DefaultInputManager extends GenericBean implements InputProcessor, InputManager {

	/**
	 * Dispatch order is the registry order, which the index overload of addInputProcessor can
	 * control.
	 */
	Registry<InputProcessor> processors = new RegistryImpl<InputProcessor>();
	
	public boolean catchBackKey = true;

	/**
	 * catchBackKey is read only here, so set it before init is called.
	 */
	@Override
	public void init() {
		super.init();
		// With no input backend, the manager stays unregistered and receives no events, but it
		// still accepts processors.
		if (Gdx.input != null) {
			Gdx.input.setInputProcessor(this);
			Gdx.input.setCatchBackKey(catchBackKey);
		}
		else {
			log.warn("Gdx.input is not available");
		}
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void addInputProcessor(InputProcessor ip, int index) {
		processors.add(ip, index);
	}

	@Override
	public void addInputProcessor(InputProcessor ip) {
		processors.add(ip);
	}

	@Override
	public void removeInputProcessor(InputProcessor ip) {
		processors.remove(ip);
	}

	@Override
	public boolean containsInputProcessor(InputProcessor ip) {
		return processors.contains(ip);
	}

	@Override
	public boolean keyDown(int keycode) {
		for (InputProcessor ip : processors) {
			if (ip.keyDown(keycode)) {
				// Each handler calls terminateIterator on the registry before returning from
				// inside the loop; keep that pairing when adding a handler.
				processors.terminateIterator();
				return true;
			}
		}
		// Also false when no processors are registered.
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		for (InputProcessor ip : processors)
			if (ip.keyUp(keycode)) {
				processors.terminateIterator();
				return true;
			}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		for (InputProcessor ip : processors)
			if (ip.keyTyped(character)) {
				processors.terminateIterator();
				return true;
			}
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		for (InputProcessor ip : processors)
			if (ip.touchDown(x, y, pointer, button)) {
				processors.terminateIterator();
				return true;
			}
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		for (InputProcessor ip : processors)
			if (ip.touchUp(x, y, pointer, button)) {
				processors.terminateIterator();
				return true;
			}
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		for (InputProcessor ip : processors)
			if (ip.touchDragged(x, y, pointer)) {
				processors.terminateIterator();
				return true;
			}
		return false;
	}

	@Override
	public boolean touchMoved(int x, int y) {
		for (InputProcessor ip : processors)
			if (ip.touchMoved(x, y)) {
				processors.terminateIterator();
				return true;
			}
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		for (InputProcessor ip : processors)
			if (ip.scrolled(amount)) {
				processors.terminateIterator();
				return true;
			}
		return false;
	}

	@Override
	public Registry<InputProcessor> processors() {
		return processors;
	}

}
