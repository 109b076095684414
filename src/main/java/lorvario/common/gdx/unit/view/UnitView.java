/*
 * Visual form of one Unit: an ExtendedGroup holding the unit's actor, plus four renderer lists
 * keyed by RendererOrder. The group's draw callbacks run the BEFORE_THIS list before its children
 * and the AFTER_THIS list after; this class only stores the BEFORE_ALL and AFTER_ALL lists and
 * does not draw them. Call setUnit before init, which attaches the unit's actor; destroy empties
 * the group, hands renderers to the pool if one is set, and drops the unit and manager references.
 * toString renders the unit, group and lists as XML.
 */
package lorvario.common.gdx.unit.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.animation.GdxAnimationSet;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitComponent;
import lorvario.util.lang.Callable;
import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.XmlStringViewAdapter;
import lorvario.util.lang.pool.PoolManager;

public class UnitView extends XmlStringViewAdapter {

	/**
	 * Final and emptied by destroy instead of being replaced, so the callbacks set in the
	 * constructor stay attached.
	 */
	final ExtendedGroup group = new ExtendedGroup();

	Unit unit;

	UnitViewManager manager;

	/**
	 * Each list keeps insertion order, and renderers are drawn in that order.
	 */
	final ArrayList<UnitRenderer> renderersBeforeAll = new ArrayList<UnitRenderer>();
	final ArrayList<UnitRenderer> renderersAfterAll = new ArrayList<UnitRenderer>();
	final ArrayList<UnitRenderer> renderersBeforeThis = new ArrayList<UnitRenderer>();
	final ArrayList<UnitRenderer> renderersAfterThis = new ArrayList<UnitRenderer>();

	/**
	 * When null, destroy drops renderers without pooling them.
	 */
	PoolManager renderersPool;

	public UnitView() {
		// The loops read the list fields on every draw, so renderers added or removed between
		// frames take effect on the next draw.
		group.setBeforeDrawCallable(new Callable.CP() {
			@Override
			public void call(Object x0) {
				renderBeforeThis((SpriteBatch) x0);
			}

			public void renderBeforeThis(SpriteBatch batch) {
				ArrayList<UnitRenderer> renderers = renderersBeforeThis;
				UnitView view = UnitView.this;
				for (int i = 0, l = renderers.size(); i < l; i++) {
					renderers.get(i).render(view, batch);
				}
			}
		});
		group.setAfterDrawCallable(new Callable.CP() {
			@Override
			public void call(Object x0) {
				renderAfterThis((SpriteBatch) x0);
			}

			public void renderAfterThis(SpriteBatch batch) {
				ArrayList<UnitRenderer> renderers = renderersAfterThis;
				UnitView view = UnitView.this;
				for (int i = 0, l = renderers.size(); i < l; i++) {
					renderers.get(i).render(view, batch);
				}
			}
		});
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public void init() {
		// setUnit must come first. The actor is added only when an ActorComponent exists and its
		// actor is non-null.
		assert unit != null;

		ActorComponent actorComponent = unit.getComponent(ActorComponent.class);
		if (actorComponent != null && actorComponent.actor != null) {
			group.addActor(actorComponent.actor);
		}
	}

	public void destroy() {
		group.clear();

		// Renderers are released before the lists are cleared, since releasing reads the lists.
		// Nulling the pool means a second destroy pools nothing.
		if (renderersPool != null) {
			releaseRenderers(renderersAfterThis);
			releaseRenderers(renderersBeforeThis);
			releaseRenderers(renderersAfterAll);
			releaseRenderers(renderersBeforeAll);
			renderersPool = null;
		}

		renderersAfterThis.clear();
		renderersBeforeThis.clear();
		renderersAfterAll.clear();
		renderersBeforeAll.clear();

		manager = null;
		unit = null;
	}

	/**
	 * A renderer whose reset returns false, such as a singleton AbstractUnitRenderer, leaves the
	 * list without being pooled. Others are pooled under their id, or by the pool's plain put when
	 * the id is null.
	 */
	private void releaseRenderers(List<UnitRenderer> list) {
		for (int i = 0, l = list.size(); i < l; i++) {
			UnitRenderer renderer = list.get(i);
			if (renderer.reset()) {
				if (renderer.getId() != null) {
					renderersPool.put(renderer, renderer.getId());
				} else {
					renderersPool.put(renderer);
				}
			}
		}
	}

	public Group getGroup() {
		return group;
	}

	/**
	 * The position is the group's, not the unit's.
	 */
	public float getX() {
		return group.x;
	}

	public float getY() {
		return group.y;
	}

	/**
	 * The same renderer can be added more than once. A null order throws NullPointerException from
	 * the enum switch.
	 */
	public void addRenderer(UnitRenderer renderer, RendererOrder order) {
		switch (order) {
		case BEFORE_ALL:
			renderersBeforeAll.add(renderer);
			break;
		case BEFORE_THIS:
			renderersBeforeThis.add(renderer);
			break;
		case AFTER_THIS:
			renderersAfterThis.add(renderer);
			break;
		case AFTER_ALL:
			renderersAfterAll.add(renderer);
			break;
		}
	}

	/**
	 * Removes only the first equal entry, and only from the list of the given order.
	 */
	public void removeRenderer(UnitRenderer renderer, RendererOrder order) {
		switch (order) {
		case BEFORE_ALL:
			renderersBeforeAll.remove(renderer);
			break;
		case BEFORE_THIS:
			renderersBeforeThis.remove(renderer);
			break;
		case AFTER_THIS:
			renderersAfterThis.remove(renderer);
			break;
		case AFTER_ALL:
			renderersAfterAll.remove(renderer);
			break;
		}
	}

	public UnitViewManager getViewManager() {
		return manager;
	}

	public <T extends UnitComponent> T getComponent(Class<T> componentType) {
		// Both accessors delegate to the unit, so they require a bound unit; after destroy they
		// throw NullPointerException.
		return unit.getComponent(componentType);
	}

	public <T extends UnitComponent> T get(Class<T> componentType) {
		return unit.get(componentType);
	}

	@Override
	public final String toString() {
		return XmlStringBuilder.toString(this);
	}

	@Override
	public void xmlAttrs(XmlStringBuilder b) {
	}

	@Override
	public void xmlContent(XmlStringBuilder b) {
		b.element(unit);
		// Each renderer list is written under its field name.
		b.element(GdxHelper.xmlStringView(group));
		b.elements(renderersBeforeThis, "renderersBeforeThis");
		b.elements(renderersAfterThis, "renderersAfterThis");
		b.elements(renderersBeforeAll, "renderersBeforeAll");
		b.elements(renderersAfterAll, "renderersAfterAll");
	}

	public void setRenderersPool(PoolManager pool) {
		renderersPool = pool;
	}
	
	
	public void setGroupTimeModifier(float timeMod){
		// Reaches only the group's direct children; actors that are not GdxAnimationSet keep their
		// timing.
		List<Actor> actors = group.getActors();
		for(int i = 0, l = actors.size(); i < l; i++){
			if(actors.get(i) instanceof GdxAnimationSet) ((GdxAnimationSet)actors.get(i)).setTimeModifier(timeMod);
		}
	}
	
	public void setGroupRotation(float rotation){
		// GdxAnimationSet children are rotated through setRotation; other direct children have
		// their rotation field set directly.
		List<Actor> actors = group.getActors();
		for(int i = 0, l = actors.size(); i < l; i++){
			Actor a = actors.get(i);
			if(a instanceof GdxAnimationSet) ((GdxAnimationSet)a).setRotation(rotation);
			else a.rotation = rotation;
		}
	}

}
