/*
 * Renderer that follows one component type on a bound unit. unitBind stores the unit, registers as
 * its component listener and picks up a component already present; later additions and removals
 * arrive through the listener methods, which set or clear component and record the unit's time.
 * reset unbinds, so the renderer is detached before UnitView returns it to the pool.
 */
package lorvario.common.gdx.unit.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitBindable;
import lorvario.common.gdx.unit.UnitComponent;
import lorvario.common.gdx.unit.UnitComponentListener;
import lorvario.util.lang.LangHelper;

public class UnitComponentRenderer<C extends UnitComponent> extends AbstractUnitRenderer implements UnitBindable,
		UnitComponentListener {

	public Unit unit;

	public C component;
	private Class<C> type;

	/**
	 * When the last component was bound to the unit
	 */
	public float componentBindTime;

	/**
	 * When the last component was unbound from the unit
	 */
	public float componentUnbindTime;

	public Class<C> getComponentType() {
		if (type == null) {
			// Resolved once from the class's generic type argument through LangHelper and cached;
			// unitBind uses it for lookup and unitComponentAdded for matching.
			type = (Class<C>) LangHelper.getGenericType(this);
		}
		return type;
	}

	// life cycle

	@Override
	public void unitBind(Unit unit) {
		assert unit != null;
		// The renderer must be unbound, through reset or unitUnbind, before it is bound to another
		// unit.
		assert this.unit == null;
		assert component == null;

		this.unit = unit;
		unit.addComponentListener(this);

		// Null when the unit has no such component yet; it is then set later through
		// unitComponentAdded. Binding here does not update componentBindTime.
		component = unit.getComponent(getComponentType());
	}

	@Override
	public boolean reset() {
		// Always true, overriding the singleton check in AbstractUnitRenderer, so UnitView pools
		// every instance of this class.
		if (unit != null) unitUnbind();
		return true;
	}

	public void unitUnbind() {
		assert unit != null;

		unit.removeComponentListener(this);

		unit = null;
		component = null;
	}

	public boolean isUnitBound() {
		return unit != null;
	}

	// actual component holder

	protected void bindComponent(C component) {
		assert component != null;
		assert unit != null;
		// The component must be the one the unit currently holds under its own type.
		assert unit.getComponent(component.getType()).equals(component);
		assert this.component == null;

		this.component = component;

		componentBindTime = unit.getTime();
	}

	protected void unbindComponent() {
		assert component != null;
		this.component = null;
		componentUnbindTime = unit.getTime();
	}

	public boolean isComponentBound() {
		return component != null;
	}

	// null implementation for simple renderers

	@Override
	public void render(UnitView view, SpriteBatch batch) {
	}

	// automatic bind routine

	@Override
	public void unitComponentAdded(Unit unit, UnitComponent component) {
		assert unit != null;
		// Only components whose getType equals the tracked type are bound; others are ignored.
		if (component.getType().equals(getComponentType())) {
			bindComponent((C) component);
		}
	}

	@Override
	public void unitComponentRemoved(Unit unit, UnitComponent component) {
		assert unit != null;
		// Compared against the currently held component, so removal of any other component leaves
		// this renderer unchanged.
		if (component.equals(this.component)) {
			unbindComponent();
		}
	}

}
