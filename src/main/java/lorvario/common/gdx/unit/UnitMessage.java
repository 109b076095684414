/*
 * Marker type for unit data carried as messages to listeners and handlers.
 */
package lorvario.common.gdx.unit;

public interface UnitMessage extends UnitData
{

}
