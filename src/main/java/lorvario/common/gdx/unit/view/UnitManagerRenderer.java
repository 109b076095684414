/*
 * Contract for renderers that draw over a whole UnitViewManager rather than a single UnitView.
 */
package lorvario.common.gdx.unit.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface UnitManagerRenderer {

	void render(UnitViewManager viewManager, SpriteBatch batch);
}
