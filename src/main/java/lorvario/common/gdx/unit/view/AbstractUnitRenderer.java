/*
 * Renderer base whose reset keeps instances flagged singleton out of UnitView's renderer pool.
 */
package lorvario.common.gdx.unit.view;

public abstract class AbstractUnitRenderer extends AbstractRenderer implements UnitRenderer {
	
	public boolean singleton;

	@Override
	public boolean reset() {
		return !singleton;
	}	

}
