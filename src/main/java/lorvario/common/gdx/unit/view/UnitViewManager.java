/*
 * Keeps one UnitView per unit of a UnitManager inside a single ExtendedGroup, and creates or
 * destroys views as the manager reports units added and removed. init must run once, after the
 * unit manager is set. It subscribes as a listener, builds views for units that already exist
 * through unitViewFactory (this manager when none is set), and hooks draw callables onto the
 * group. Each frame, the before-callable moves every view group to the screen position given by
 * unitSpaceMapper, then runs the manager-level renderers and then the per-view renderers. The
 * after-callable runs the same two kinds in the reverse order. destroy unsubscribes and tears
 * every view down.
 */
package lorvario.common.gdx.unit.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitManager;
import lorvario.common.gdx.unit.UnitManagerListener;
import lorvario.common.gdx.unit.view.context.UnitViewContextFactory;
import lorvario.common.gdx.util.Point2DFloat;
import lorvario.util.lang.Callable;
import lorvario.util.lang.bean.IBeanFactory;

/**
 * game unit views management
 */
public class UnitViewManager extends UnitViewContextFactory //
		implements UnitManagerListener, IBeanFactory<UnitView, Unit> {
	ExtendedGroup group;
	boolean initialized;
	UnitManager unitManager;
	public UnitSpaceMapper unitSpaceMapper;
	public UnitViewContextFactory unitViewFactory;
	List<UnitView> unitViews = new ArrayList<UnitView>(4);
	/**
	 * One point object is reused for every unit's screen position rather than allocating one per
	 * unit each frame.
	 */
	Point2DFloat point = Point2DFloat.shared;
	List<UnitManagerRenderer> renderersBefore = new ArrayList<UnitManagerRenderer>(2);
	List<UnitManagerRenderer> renderersAfter = new ArrayList<UnitManagerRenderer>(2);

	public UnitManager getUnitManager() {
		return unitManager;
	}

	public void setUnitManager(UnitManager unitManager) {
		this.unitManager = unitManager;
	}

	public List<UnitView> getUnitViews() {
		return unitViews;
	}

	public void setUnitViews(List<UnitView> unitViews) {
		this.unitViews = unitViews;
	}

	public ExtendedGroup getGroup() {
		return group;
	}

	public void setGroup(ExtendedGroup group) {
		this.group = group;
	}

	public IBeanFactory<UnitView, Unit> getUnitViewFactory() {
		return unitViewFactory;
	}

	public void setRenderersBefore(List<UnitManagerRenderer> renderersBefore) {
		this.renderersBefore = renderersBefore;
	}

	public void setRenderersAfter(List<UnitManagerRenderer> renderersAfter) {
		this.renderersAfter = renderersAfter;
	}

	public List<UnitManagerRenderer> getRenderersAfter() {
		return renderersAfter;
	}

	public List<UnitManagerRenderer> getRenderersBefore() {
		return renderersBefore;
	}

	public void init() {
		assert !initialized;
		assert unitManager != null;
		unitManager.addListener(this);

		// сцена для рисования всех юнитов
		if (group == null) {
			group = new ExtendedGroup();
		}
		initRenderers(renderersBefore);
		initRenderers(renderersAfter);
		group.setBeforeDrawCallable(new Callable.CP() {
			@Override
			public void call(Object p1) {
				drawBeforeUnits((SpriteBatch) p1);
			}

			public void drawBeforeUnits(SpriteBatch batch) {
				// place unit view groups at their screen positions
				for (UnitView unitView : unitViews) {
					Unit unit = unitView.unit;
					// Positions are written before any renderer runs, so the renderers below read
					// this frame's positions.
					unitSpaceMapper.getScreenPosition(unit, point);
					unitView.group.x = point.x;
					unitView.group.y = point.y;
				}
				for (UnitManagerRenderer r : renderersBefore) {
					r.render(UnitViewManager.this, batch);
				}

				// draw before renderers
				for (UnitView unitView : unitViews) {
					if (!unitView.renderersBeforeAll.isEmpty()) {
						for (UnitRenderer r : unitView.renderersBeforeAll) {
							r.render(unitView, batch);
						}
					}
				}
			}
		});
		group.setAfterDrawCallable(new Callable.CP() {
			@Override
			public void call(Object p1) {
				drawAfterUnits((SpriteBatch) p1);
			}

			public void drawAfterUnits(SpriteBatch batch) {
				// draw after renderers
				for (UnitView unitView : unitViews) {
					if (!unitView.renderersAfterAll.isEmpty()) {
						for (UnitRenderer r : unitView.renderersAfterAll) {
							r.render(unitView, batch);
						}
					}
				}
				for (UnitManagerRenderer r : renderersAfter) {
					r.render(UnitViewManager.this, batch);
				}
			}
		});
		// The factory must be set before the loop below calls createBean on it. With no external
		// factory, the manager's own createBean builds bare views.
		if (unitViewFactory == null) {
			unitViewFactory = this;
		}
		// add existing units
		for (Unit unit : unitManager.getUnits()) {
			createUnitView(unit);
		}
		initialized = true;
	}

	/**
	 * Only renderers that extend AbstractRenderer get init here, and destroyRenderers mirrors this
	 * with destroy. Other renderers are used as given.
	 */
	private void initRenderers(List<UnitManagerRenderer> renderers) {
		for (int i = 0, size = renderers.size(); i < size; ++i) {
			UnitManagerRenderer r = renderers.get(i);
			if (r instanceof AbstractRenderer)
				((AbstractRenderer) r).init();
		}
	}

	private void destroyRenderers(List<UnitManagerRenderer> renderers) {
		for (int i = 0, size = renderers.size(); i < size; ++i) {
			UnitManagerRenderer r = renderers.get(i);
			if (r instanceof AbstractRenderer)
				((AbstractRenderer) r).destroy();
		}
	}

	public void destroy() {
		assert initialized;
		if (unitManager.containsListener(this))
			unitManager.removeListener(this);

		destroyRenderers(renderersBefore);
		destroyRenderers(renderersAfter);
		// remove existing units
		while (!unitViews.isEmpty()) {
			// Always takes the head, because destroyUnitView removes that view from the list;
			// iterating the list directly while removing would fail with a concurrent
			// modification.
			destroyUnitView(unitViews.get(0));
		}
		unitManager = null;
		initialized = false;
	}

	public void destroyUnitView(Unit unit) {
		UnitView unitView = getUnitView(unit);
		if (unitView != null) {
			destroyUnitView(unitView);
		}
	}

	private void createUnitView(Unit unit) {
		UnitView unitView = unitViewFactory.createBean(unit);
		// A factory may return null, as the context factory does when no view definition exists
		// for the unit. The unit then simply has no view.
		if (unitView == null) {
			return;
		}
		addUnitView(unitView);
	}

	public void addUnitView(UnitView unitView) {
		assert unitView != null;
		assert unitView.unit != null;
		assert !unitViews.contains(unitView);

		unitView.manager = this;
		unitViews.add(unitView);
		group.addActor(unitView.group);
	}

	@Override
	public void destroyUnitView(UnitView unitView) {
		assert unitViews.contains(unitView);
		unitViews.remove(unitView);
		assert !unitViews.contains(unitView);
		group.removeActor(unitView.group);
		// The external factory is called only when it is not this manager; calling it when it is
		// this manager would recurse into this same method without end. The base context factory
		// resets animation actors, clears the view group and returns the view to its pool.
		if (unitViewFactory != null && unitViewFactory != this)
			unitViewFactory.destroyUnitView(unitView);
		unitView.destroy();
	}

	/**
	 * Fallback factory used when unitViewFactory is unset. It builds and initialises a plain
	 * UnitView without any definition lookup.
	 */
	@Override public UnitView createBean(Unit unit) {
		assert unit != null;
		UnitView view = new UnitView();
		view.setUnit(unit);
		view.init();
		return view;
	}

	/**
	 * Linear search by equals that returns the first match, or null when the unit has no view;
	 * destroyUnitView(Unit) treats null as nothing to remove.
	 */
	public UnitView getUnitView(Unit unit) {
		int size = unitViews.size();
		UnitView uv = null;
		for (int i = 0; i < size; i++) {
			UnitView unitView = unitViews.get(i);
			if (unitView.unit.equals(unit)) {
				uv = unitView;
				break;
			}
		}
		return uv;
	}

	// EVENT HANDLING

	@Override
	public void unitManagerUnitAdded(UnitManager manager, Unit unit) {
		createUnitView(unit);
	}

	@Override
	public void unitManagerUnitRemoved(UnitManager manager, Unit unit) {
		destroyUnitView(unit);
	}

	public float getStageWidth () {
		return group.getStage().width();
	}

	public float getStageHeight () {
		return group.getStage().height();
	}
}
