package lorvario.common.gdx.box2d.model.info;

import lorvario.util.lang.AbstractEntity;

/**
 * Defines place of unit on the stage
 */
public class UnitPlacementInfo extends AbstractEntity {
	private static final long serialVersionUID = 5226761148124674640L;
	
	public String unitId;
	public float x;
	public float y;
	/**
	 * Boxed, unlike x and y, so it can be null when not given.
	 */
	public Integer a;
	
}
