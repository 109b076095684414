/*
 * Checks the unit manager with test components, a message and a controller. A unit gets Health and
 * Position components and a Walker controller that adds the elapsed time to Position.x on each
 * update. A HitHandler lowers health and removes the unit at zero. The tests cover updates, direct
 * and scheduled messages, removal with its listener call and reset, views that follow their units,
 * and a controller dropped from a unit lacking its component.
 */
package lorvario.common.gdx.unit.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import lorvario.common.gdx.GdxTestBase;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitManager;
import lorvario.common.gdx.unit.UnitManagerListener;
import lorvario.common.gdx.unit.view.UnitViewManager;

public class UnitManagerTest extends GdxTestBase {

	public static class Health extends AbstractUnitComponent {
		public int points;
	}

	public static class Position extends AbstractUnitComponent {
		public float x;

		@Override
		public void reset() {
			x = 0;
		}
	}

	public static class Hit extends AbstractUnitMessage {
	}

	public static class HitHandler extends AbstractUnitMessageHandler<Hit> {
		@Override
		public void handleUnitMessage(Unit unit, Hit message) {
			// Pre-decrement: with 2 points the first Hit leaves 1, and the second reaches 0 and
			// removes the unit.
			if (--unit.getComponent(Health.class).points == 0) {
				unit.remove();
			}
		}
	}

	public static class Walker extends ComponentAwareUnitController<Position> {
		@Override
		public void update(Unit unit, float dt, Position position) {
			// dt is added as is: updates of 0.5 and 0.25 give x of 0.75.
			position.x += dt;
		}
	}

	UnitManager unitManager() {
		return start("unit/unit-context.xml").getBean(UnitManager.class);
	}

	@Test
	public void unitIsUpdatedAndRemovedByItsHandler() {
		UnitManager manager = unitManager();
		final List<Unit> removed = new ArrayList<Unit>();
		manager.addListener(new UnitManagerListener() {
			@Override
			public void unitManagerUnitAdded(UnitManager m, Unit unit) {
			}

			@Override
			public void unitManagerUnitRemoved(UnitManager m, Unit unit) {
				removed.add(unit);
			}
		});
		Unit unit = manager.addUnit("miner");
		unit.addComponent(Health.class).points = 2;
		unit.addComponent(Position.class);
		unit.addController(Walker.class);
		unit.addHandler(HitHandler.class);

		manager.update(0.5f);
		manager.update(0.25f);
		assertEquals(0.75f, unit.getComponent(Position.class).x, 1e-6);

		// sendMessage is handled at once, dropping points from 2 to 1.
		unit.sendMessage(Hit.class);
		assertEquals(1, unit.getComponent(Health.class).points);
		unit.scheduleMessage(Hit.class, 1f);
		// 0.5 s of the 1 s delay has passed, so the unit is still there.
		manager.update(0.5f);
		assertTrue(manager.containsUnit(unit));
		// At 1.1 s the scheduled Hit is due; points reach 0 and the handler removes the unit.
		manager.update(0.6f);

		assertFalse(manager.containsUnit(unit));
		assertEquals(1, removed.size());
		assertSame(unit, removed.get(0));
		// managed() is false once the manager has reset the removed unit.
		assertFalse("removed unit is reset", unit.managed());
	}

	@Test
	public void unitViewIsAddedAndRemovedWithItsUnit() {
		UnitManager manager = unitManager();
		UnitViewManager views = new UnitViewManager();
		views.setUnitManager(manager);
		// The view manager is wired to the unit manager before the first addUnit, so the new unit
		// gets its view.
		views.init();
		Unit unit = manager.addUnit("miner");
		assertEquals(1, views.getUnitViews().size());
		unit.remove();
		// An update follows remove before the view list is checked.
		manager.update(0.1f);
		assertTrue(views.getUnitViews().isEmpty());
	}

	@Test
	public void controllerLeavesUnitWithoutItsComponent() {
		UnitManager manager = unitManager();
		Unit unit = manager.addUnit("ghost");
		Walker walker = unit.addController(Walker.class);
		// The ghost unit has no Position; after two updates the controller is gone.
		manager.update(0.1f);
		manager.update(0.1f);
		assertFalse(unit.containsController(walker));
	}

}
