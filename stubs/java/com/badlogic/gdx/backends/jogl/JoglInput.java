// Stand-in for the libGDX 0.9.x JOGL backend (no registry serves it): holds the input processor events go to.
package com.badlogic.gdx.backends.jogl;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

public class JoglInput implements Input {
	private InputProcessor processor;
	private boolean catchBack;

	public void setInputProcessor(InputProcessor processor) {
		this.processor = processor;
	}

	public InputProcessor getInputProcessor() {
		return processor;
	}

	public void setCatchBackKey(boolean catchBack) {
		this.catchBack = catchBack;
	}

	public boolean isCatchBackKey() {
		return catchBack;
	}
}
