package lorvario.common.gdx.box2d.api;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import java.util.List;

import lorvario.common.gdx.api.Api;
import lorvario.common.gdx.box2d.model.info.StageInfo;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitDef;
import lorvario.common.gdx.util.RectFloat;
import lorvario.util.lang.Callable;

/**
 * API for Box2D client units
 * 
 */
public interface Box2DUnitApi extends Api {
	/**
	 * Filled by Box2DUnitApiImpl before the body factory is called; world, unit and unitDef are
	 * never null at that point.
	 */
	public static class BodyInitInfo {

		public World world;
		public Unit unit;
		public UnitDef unitDef;

	}

	/**
	 * Only one world may exist at a time; destroyWorld() must run before this is called again.
	 */
	World createWorld(StageInfo stage);

	void createWorld();

	void createWorld(Vector2 gravity);

	void destroyWorld();

	/** @return body created by this manager for unit */
	Body findBody(Unit unit);

	/** @return body created by this manager for unit */
	Body getBody(Unit unit);

	Unit findUnit(Body body);

	/** Body must be created by this manager */
	Unit getUnit(Body body);

	boolean containsBody(Unit unit);

	/**
	 * The unit's body must be created by the body factory; the position overrides the one the
	 * factory set.
	 */
	void addUnit(Object id, float positionX, float positionY);

	/**
	 * angle is in radians.
	 */
	void addUnit(Object id, float positionX, float positionY, float angle);

	void setBodyFactory(Callable.CRP<Body, BodyInitInfo> bodyFactory);

	/** Rect to destroy bodies out of, null to disable */
	RectFloat getActiveRect();

	void setActiveRect(RectFloat activeRect);

	void update(float dt);

	World getWorld();

	List<Body> queryBodies(RectFloat rect, boolean inside);

	void applyForce(Body body, Vector2 force);

}
