/*
 * Per-unit behavior advanced through update with the unit and a time delta.
 */
package lorvario.common.gdx.unit;

public interface UnitController
{
	void update(Unit unit, float dt);
}
