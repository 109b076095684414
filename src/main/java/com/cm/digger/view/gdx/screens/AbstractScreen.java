package com.cm.digger.view.gdx.screens;

import lorvario.common.gdx.ScreenStage;

/**
 * Base of every Digger screen.
 */
public abstract class AbstractScreen extends ScreenStage {

	/**
	 * Creates (or gets) a bean of the given type through the screen's bean factory.
	 */
	public <T> T create(Class<T> type) {
		return getBean(type);
	}

}
