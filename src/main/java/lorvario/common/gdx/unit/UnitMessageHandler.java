/*
 * Handler for one message class, named by getMessageType, that processes such messages for a unit.
 */
package lorvario.common.gdx.unit;

public interface UnitMessageHandler<T extends UnitMessage>
{
	Class<T> getMessageType();
	
	void handleUnitMessage(Unit unit, T message);
}
