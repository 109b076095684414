/*
 * Builds a UnitView for a unit from a UnitViewDef bean in the context, named after the unit's id,
 * and returns the view to the pool when it is destroyed. createBean derives the base id with
 * getUnitId and fetches the definition. It then takes a pooled view, attaches pooled renderers for
 * each of the four draw orders, optionally installs an animation set as the unit's actor, and
 * registers event listeners before calling init. getUnitId and createBean share stringBuilder, so
 * each result is taken with toString before the builder is cleared again.
 */
package lorvario.common.gdx.unit.view.context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lorvario.common.gdx.animation.GdxAnimationFactory;
import lorvario.common.gdx.animation.GdxAnimationSet;
import lorvario.common.gdx.animation.IUnitLayerHelper;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitBindable;
import lorvario.common.gdx.unit.UnitEventListener;
import lorvario.common.gdx.unit.view.ActorComponent;
import lorvario.common.gdx.unit.view.RendererOrder;
import lorvario.common.gdx.unit.view.UnitRenderer;
import lorvario.common.gdx.unit.view.UnitView;
import lorvario.context.IContext;
import lorvario.context.IContextAware;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.bean.IBeanFactory;
import lorvario.util.lang.pool.PoolManager;

/**
 * создает UnitView через контекст
 */
@Bean
public class UnitViewContextFactory implements IContextAware, IBeanFactory<UnitView, Unit> {
	public IContext context;
	@Autowired
	public GdxAnimationFactory gdxAnimationFactory;
	public IUnitLayerHelper layerHelper;
	@Autowired
	public PoolManager pool;
	public String delimiter = ">";
	public String prefix = "";
	/**
	 * Appended to the base id to form the definition bean name; for example, id Tree>3 gives
	 * Tree_.
	 */
	public String suffix = "_";
	/**
	 * Appended after animationLocation and the base id to form the animation set name.
	 */
	public String animationSetSuffix = "_";
	protected final StringBuilder stringBuilder = new StringBuilder();
	/**
	 * Caches each renderer-list string once split into keys, so each distinct string is tokenised
	 * only once.
	 */
	private final HashMap<String, String[]> tokensMap = new HashMap<String, String[]>();

	@Override
	public void setContext(IContext context) {
		this.context = context;
	}

	@Override
	public UnitView createBean(Unit unit) {
		UnitView view = null;

		String viewName;
		String unitId = getUnitId(unit);
		// An empty base id is an error rather than a missing view; an id that begins with the
		// delimiter, such as >5, ends up here.
		if (StringHelper.isEmpty(unitId)) {
			throw new RuntimeException("Unit id not set for unit: " + unit);
		}

		stringBuilder.setLength(0);
		viewName = stringBuilder.append(unitId).append(suffix).toString();

		// When no bean has this name, the method returns null and the caller gets no view.
		if (context.containsBean(viewName)) {
			UnitViewDef def = (UnitViewDef) context.getBean(viewName);
			view = pool.get(UnitView.class);
			view.setUnit(unit);
			view.setRenderersPool(pool);
			addRenderers(unit, view, def.renderersBeforeAll, RendererOrder.BEFORE_ALL);
			addRenderers(unit, view, def.renderersBeforeThis, RendererOrder.BEFORE_THIS);
			addRenderers(unit, view, def.renderersAfterThis, RendererOrder.AFTER_THIS);
			addRenderers(unit, view, def.renderersAfterAll, RendererOrder.AFTER_ALL);

			// Boolean.TRUE.equals treats a null useAnimation as off.
			if (Boolean.TRUE.equals(def.useAnimation)) {
				stringBuilder.setLength(0);
				// The empty default is stored back into the definition object, so later calls with
				// the same object skip this step.
				if (def.animationLocation == null)
					def.animationLocation = "";
				String animationSetName = stringBuilder.append(def.animationLocation).append(unitId).append(animationSetSuffix).toString();
				GdxAnimationSet animationSet = gdxAnimationFactory.getGdxAnimationSet(animationSetName);
				// The animation set's group becomes the unit's actor component, which is created
				// on demand.
				unit.getOrCreate(ActorComponent.class).actor = animationSet.getGroup();
				if (def.animation != null) {
					// The layer helper is optional. When present, it is linked to the unit before
					// playback and passed to play.
					if (layerHelper != null) {
						layerHelper.link(unit);
					}
					animationSet.play(//
							def.animation,
							def.animationRepeat, //
							def.animationTimeScale, //
							null, //
							layerHelper);
				}

			}
			Map eventListeners = def.eventListeners;
			if (eventListeners != null) {
				for (UnitEventListener listener : (Set<UnitEventListener>) eventListeners.keySet()) {
					unit.addEventListener(listener, (Class[]) eventListeners.get(listener));
				}
			}
			// Initialised last, once renderers, the actor and the listeners are attached.
			view.init();
		}

		return view;
	}


	private void addRenderers(Unit unit, UnitView view, String str, RendererOrder order) {
		String[] renderers = tokensMap.get(str);

		if (renderers == null) {
			renderers = StringHelper.tokens(str);
			tokensMap.put(str, renderers);
		}

		for(int i = 0, size = renderers.length; i < size; ++i) {
			UnitRenderer r = createRenderer(unit, view, renderers[i], order);
			// Keys that the pool does not resolve to a renderer yield null and are skipped.
			if (r != null) {
				view.addRenderer(r, order);
			}
		}
	}

	private UnitRenderer createRenderer(Unit unit, UnitView view, String key, RendererOrder order) {
		UnitRenderer r = pool.get(UnitRenderer.class, key);
		// Renderers that implement UnitBindable are bound to this unit as they come out of the
		// pool.
		if (r instanceof UnitBindable)
			((UnitBindable) r).unitBind(unit);
		return r;
	}

	protected String getUnitId(Unit unit) {
		String unitId;

		int ind = unit.getId().indexOf(delimiter);
		//если в названии юнита содержится символ разделителя, то берем все его символы, которые расположены до него.
		//например, для юнита AquaUnit>21 (AquaUnit>21.png) это будет AquaUnit
		if (ind != -1) {
			stringBuilder.setLength(0);
			stringBuilder.append(unit.getId());
			// Deleting from the delimiter to the end keeps only the prefix, so a delimiter at
			// index 0 leaves an empty id.
			stringBuilder.delete(ind, stringBuilder.length());
			unitId = stringBuilder.toString();
		} else {
			unitId = unit.getId();
		}

		return unitId;
	}

	public void destroyUnitView(UnitView view) {
		Group group = view.getGroup();
		List<Actor> actors = group.getActors();
		// Animation sets among the view's children are reset before the group is cleared and the
		// view goes back to the pool.
		for (int i = actors.size() - 1; i >= 0; --i) {
			Actor actor = actors.get(i);
			if (actor instanceof GdxAnimationSet) {
				((GdxAnimationSet) actor).reset();
			}
		}
		group.clear();
		pool.put(view);
	}
}
