/*
 * Plain data fetched from the context as a unit type's view definition: renderer key lists for
 * each draw order, animation settings, and event listeners mapped to event classes.
 */
package lorvario.common.gdx.unit.view.context;

import java.util.Map;

import lorvario.common.gdx.unit.UnitEvent;
import lorvario.common.gdx.unit.UnitEventListener;

public class UnitViewDef {
	public String animation;
	public int animationRepeat = -1;
	public float animationTimeScale = 1;
	public String animationLocation;
	public String renderersBeforeAll;
	public String renderersBeforeThis;
	public String renderersAfterThis;
	public String renderersAfterAll;
	/**
	 * A null value counts as false.
	 */
	public Boolean useAnimation;
	public Map<UnitEventListener, Class<? extends UnitEvent>[]> eventListeners;
}
