/*
 * Describes a stage: world gravity components, a sleep flag and the unit placements to put on it.
 * The boxed types stay null until set, so a missing value can be told apart from zero or false.
 */
package lorvario.common.gdx.box2d.model.info;

import java.util.ArrayList;

import lorvario.util.lang.AbstractIdEntity;

public class StageInfo extends AbstractIdEntity {
	private static final long serialVersionUID = 314826270320918850L;

	public Float gravityX;

	public Float gravityY;

	public ArrayList<UnitPlacementInfo> placements;

	public Boolean sleep;

}
