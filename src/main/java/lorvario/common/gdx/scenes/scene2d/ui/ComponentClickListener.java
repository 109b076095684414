package lorvario.common.gdx.scenes.scene2d.ui;

import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;

/**
 * Receives clicks on the components of a table.
 */
public interface ComponentClickListener<T extends AbstractComponent> {

	void componentClick(T component, float x, float y);

}
