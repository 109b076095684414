/*
 * Public-field description of a unit kind: its id, component classes, controller instances, event
 * listeners each mapped to their event types, message handlers and message listeners.
 */
package lorvario.common.gdx.unit;

import java.util.List;
import java.util.Map;

import lorvario.util.lang.ReflectionXmlStringViewAdapter;

public class UnitDef extends ReflectionXmlStringViewAdapter
{
	public String id;

	public List<Class<? extends UnitComponent>> componentTypes;

	public List<UnitController> controllers;

	public Map<UnitEventListener, Class<? extends UnitEvent>[]> eventListeners;

	public List<UnitMessageHandler<?>> handlers;

	public List<UnitMessageListener> messageListeners;
}
