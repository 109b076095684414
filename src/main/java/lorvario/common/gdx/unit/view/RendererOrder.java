package lorvario.common.gdx.unit.view;

/**
 * BEFORE_THIS and AFTER_THIS run around the drawing of the unit's group in UnitView.
 */
public enum RendererOrder {
	// sorted by order
	BEFORE_ALL,
	BEFORE_THIS,
	AFTER_THIS,
	AFTER_ALL;
}
