/*
 * Per-view renderer; when reset returns true, UnitView.destroy pools it under its id.
 */
package lorvario.common.gdx.unit.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface UnitRenderer {
	
	String getId();
	
	void render(UnitView view, SpriteBatch batch);

	boolean reset();
}
