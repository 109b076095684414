/*
 * Integer position and size rectangle kept as a unit component; reset zeroes all four fields.
 */
package lorvario.common.gdx.unit.view;

import lorvario.common.gdx.unit.impl.AbstractUnitComponent;

public class ViewBounds extends AbstractUnitComponent {
	public int height;
	public int width;
	public int x;
	public int y;

	@Override
	public void reset() {
		height = 0;
		width = 0;
		y = 0;
		x = 0;
	}
}
