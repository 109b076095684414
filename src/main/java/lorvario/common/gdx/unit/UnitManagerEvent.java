/*
 * Marker type for unit data used as events of a UnitManager.
 */
package lorvario.common.gdx.unit;

public interface UnitManagerEvent extends UnitData
{

}
