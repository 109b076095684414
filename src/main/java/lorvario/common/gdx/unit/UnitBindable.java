/*
 * Deprecated callback interface for objects that get bound to a unit.
 */
package lorvario.common.gdx.unit;

@Deprecated
public interface UnitBindable
{
	void unitBind(Unit unit);
}
