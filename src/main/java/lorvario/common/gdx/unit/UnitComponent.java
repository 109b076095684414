/*
 * Unit data that reports the class used as its component type key.
 */
package lorvario.common.gdx.unit;

public interface UnitComponent extends UnitData
{
	Class<? extends UnitComponent> getType();
}
