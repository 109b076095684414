package com.cm.digger.view.gdx.components.world.units;

import com.cm.digger.unit.components.Bounds;
import com.cm.digger.view.gdx.components.world.AbstractWorldComponent;
import com.cm.digger.view.gdx.components.world.WorldLayerComponent;

import lorvario.common.gdx.animation.v2.PlayerGdxAdapter;
import lorvario.common.gdx.api.InfoApi;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEventListener;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.StringHelper;

/**
 * Ties one Unit to its animation actors. It listens for unit events, aligns the actors to Bounds
 * each frame and disposes them on removal.
 */
public abstract class AbstractUnitAnimationAdapter extends AbstractWorldComponent implements UnitEventListener {
	public static final float ANIMATION_NO_TIME_SCALE = 1f;

	/**
	 * Name of the animation set used for the unit
	 */
	String animationSetName;
	
	/**
	 * Layer in which unit's animation should be drawn
	 */
	WorldLayerComponent animationLayer;
	
	/**
	 * Animation that is used for drawing the unit itself
	 */
	public PlayerGdxAdapter unitAnimationSet;

	/**
	 * Unit, for which this adapter is used
	 */
	public Unit unit;

	/**
	 * Access to game info
	 */
	@Autowired
	public InfoApi infoApi;
	
	/**
	 * Reference of the unit taken at init time. The event listener is removed from the unit only if it still has this reference
	 */
	private int unitRef;
	
	/**
	 * Debug fields needed to find component without destroyWorld method being called
	 */
	private String initStackTrace;
	private String destroyStackTrace;
	
	/**
	 * Called at the end of initAnimationAdapter to start unit's animation
	 */
	public abstract void initUnitAnimation();
	
	public void initAnimationAdapter(Unit unit, WorldLayerComponent animationLayer) {
		this.unit = unit;
		this.unit.addEventListener(this);
		// If the unit's ref differs at removal time, the listener is left in place.
		unitRef = this.unit.getRef();
		
		this.animationLayer = animationLayer;
		
		// Adapters that pick their set later leave the name null. unitAnimationSet then stays null
		// until they create it.
		if (animationSetName != null) {
			unitAnimationSet = createAnimationSet(animationSetName, this.animationLayer);
		}
		
		// Runs last, once unit, layer and unit set are in place.
		initUnitAnimation();
	}

	PlayerGdxAdapter createAnimationSet(String animationSetName, WorldLayerComponent animationLayer) {
		// Each returned player is added to the layer, and its owner must dispose it.
		PlayerGdxAdapter animationPlayer = poolManager.get(PlayerGdxAdapter.class);
		animationPlayer.bind(animationSetName);
		animationLayer.addActor(animationPlayer);
		return animationPlayer;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);

		// Unlike the subclasses, this does not check unit for null.
		Bounds bounds = unit.getComponent(Bounds.class);

		if (bounds != null) {
			alignActorToBounds(bounds, unitAnimationSet);
		}
	}
	
	/**
	 * Removes unit from level. 
	 */
	public void removeUnit() {
		if (unit != null && unit.getRef() == unitRef) {
			unit.removeEventListener(this);
		}
		
		// Resources are destroyed even when the listener is kept.
		destroyWorldResources();
	}
	
	/**
	 * Debug method that lets us to find component without destroyWorld method being called
	 */
	@Override
	public void loadWorldResources() {
		if (log.isDebugEnabled()) {
			log.debug("loadWorldResources for " + this);
		}
		
		// These assignments run only with assertions enabled. Otherwise the traces stay null. The
		// expressions are always true.
		assert (initStackTrace = StringHelper.getStackTrace()) != null;
		
		assert (destroyStackTrace = null) == null;
	}

	@Override
	public void destroyWorldResources() {
		
		if (log.isDebugEnabled()) {
			log.debug("destroyWorldResources for " + this);
		}
		
		assert (destroyStackTrace = StringHelper.getStackTrace()) != null;
		
		// Detaches this component before disposing the actor.
		this.remove();
		
		if (unitAnimationSet != null) {
			unitAnimationSet.dispose();
			unitAnimationSet = null;
		}
	}
}
