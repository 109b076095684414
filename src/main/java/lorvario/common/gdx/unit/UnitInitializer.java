/*
 * Hook that initializes a unit from a UnitDef describing it.
 */
package lorvario.common.gdx.unit;

public interface UnitInitializer
{
	void initializeUnit(Unit unit, UnitDef def);
}
