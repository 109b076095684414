/*
 * Base contract for unit data: clearing state, checking it, and class-based type tests and casts.
 */
package lorvario.common.gdx.unit;

public interface UnitData
{
	void reset();

	void assertState(Unit unit);

	<T extends UnitData> T cast(Class<T> type);

	boolean is(Class<? extends UnitData> type);
}
