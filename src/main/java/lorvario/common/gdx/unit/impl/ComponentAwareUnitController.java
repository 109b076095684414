package lorvario.common.gdx.unit.impl;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitComponent;
import lorvario.util.lang.LangHelper;

/**
 * Provides automatic processing of {@link UnitComponent} presence. If unit
 * does not have required component, controller removes itself from the unit
 * 
 * @param <T> component type
 */
public abstract class ComponentAwareUnitController<T extends UnitComponent> extends AbstractUnitController
{
	private Class<T> componentType;

	@SuppressWarnings("unchecked")
	public Class<T> getComponentType()
	{
		if (componentType == null)
		{
			// Taken from the subclass's type argument once, then cached.
			componentType = (Class<T>) LangHelper.getGenericType(this);
		}
		return componentType;
	}

	public abstract void update(Unit unit, float dt, T component);

	@Override
	public void update(Unit unit, float dt)
	{
		UnitComponent component = unit.getComponent(getComponentType());
		if (component == null)
		{
			// A missing component detaches this controller, so its update stops running for this
			// unit.
			unit.removeController(this);
		}
		else
		{
			// The unchecked cast holds because getComponent was asked for getComponentType().
			update(unit, dt, (T) component);
		}
	}
}
