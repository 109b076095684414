/*
 * Owns one Box2D World and keeps it in step with the unit registry. createWorld builds the world
 * from a StageInfo. It registers an initializer that gives units a body from the body factory,
 * stored as a BodyComponent with the unit as the body's user data, and a registry listener that
 * destroys the body when a unit is removed. It then places the stage's units. update advances the
 * world in fixed steps, removes bodies outside the active rect and then updates units.
 * Begin-contact events become ContactMessages sent to both units, and each side's collected
 * messages are posted once both sends are done.
 */
package lorvario.common.gdx.box2d.api;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.api.InfoApi;
import lorvario.common.gdx.api.UnitApi;
import lorvario.common.gdx.api.impl.AbstractApi;
import lorvario.common.gdx.box2d.ContactMessage;
import lorvario.common.gdx.box2d.components.BodyComponent;
import lorvario.common.gdx.box2d.model.info.StageInfo;
import lorvario.common.gdx.box2d.model.info.UnitPlacementInfo;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitDef;
import lorvario.common.gdx.unit.UnitInitializer;
import lorvario.common.gdx.unit.UnitMessage;
import lorvario.common.gdx.unit.UnitMessageListener;
import lorvario.common.gdx.util.RectFloat;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.pool.Pool;
import lorvario.util.lang.registry.Registry;

/**
 * Bridge between client units and Box2D world.
 * <p>
 * All {@link Body} objects for client {@link Unit}s must be created through this manager using specified body
 * factory. Each client unit will be assigned created body as BodyComponent, {@link #findBody(Unit)} and
 * {@link #getBody(Unit)} (for convenience).<br>
 * 
 */
public class Box2DUnitApiImpl extends AbstractApi implements Box2DUnitApi {

	/**
	 * Fixed simulation step in seconds; update runs as many whole steps as the accumulated time
	 * allows.
	 */
	public float timeStep = .02f;
	/**
	 * Solver iteration counts passed to every World.step call.
	 */
	public int velocityIterations = 3;
	public int positionIterations = 3;

	@Autowired
	public InfoApi infoApi;
	@Autowired
	public UnitApi unitApi;

	@Autowired
	public Pool<BodyInitInfo> bodyInitInfoPool;

	/**
	 * Reused for every rectangle query; it keeps results between calls, so each use must be
	 * followed by cleanup.
	 */
	private final QueryAABB query = new QueryAABB();

	private World world;
	private Callable.CRP<Body, BodyInitInfo> bodyFactory;
	private RectFloat activeRect;
	/**
	 * Time given to update but not yet used by a whole step, carried over to the next call.
	 */
	private float dtRemainder;

	/**
	 * Handed to each side's ContactMessage as its messages list, then posted to that side's unit
	 * once both sends are done.
	 */
	private final List<UnitMessage> messagesA = new ArrayList<UnitMessage>(2);
	private final List<UnitMessage> messagesB = new ArrayList<UnitMessage>(2);

	private final UnitInitializer unitBodyInitializer = new UnitInitializer() {
		@Override
		public void initializeUnit(Unit unit, UnitDef def) {
			assert world != null : "World not created";
			assert bodyFactory != null : "Body factory not assigned";

			// The pooled init info carries the world, unit and definition to the factory.
			BodyInitInfo bodyInitInfo = bodyInitInfoPool.get();
			bodyInitInfo.world = world;
			bodyInitInfo.unit = unit;
			bodyInitInfo.unitDef = def;

			Body body = bodyFactory.call(bodyInitInfo);
			// The factory may return null, which leaves the unit without a BodyComponent, so
			// containsBody and findBody report no body for it.
			if (body != null) {
				// User data links the body back to its unit; findUnit and getUnit rely on it.
				body.setUserData(unit);
				unit.addComponent(BodyComponent.class).body = body;
			}
		}
	};

	private Registry.Listener.Adapter<Unit> unitListener = new Registry.Listener.Adapter<Unit>() {
		@Override
		public void beforeRemove(Registry registry, Unit object) {
			destroyBody(registry, (Unit) object);
		}

		public void destroyBody(Registry<Unit> registry, Unit unit) {
			// Only units that got a body have one to destroy; bodyless units are skipped.
			if (containsBody(unit)) {
				Body body = getBody(unit);
				world.destroyBody(body);
			}

		}
	};

	protected void handleContact(Contact contact) {

		Fixture fixtureA = contact.getFixtureA();
		Body bodyA = fixtureA.getBody();
		Unit unitA = findUnit(bodyA);

		Fixture fixtureB = contact.getFixtureB();
		Body bodyB = fixtureB.getBody();
		Unit unitB = findUnit(bodyB);

		// A contact with a body that has no unit attached produces no messages.
		if (unitA == null || unitB == null) {
			return;
		}

		assert unitA.managed();
		assert unitB.managed();
		// Inside assert, the guard listener is installed only when assertions are enabled. While
		// it is installed, any non-contact message reaching either unit during the sends throws.
		assert setMessagesDenied(unitA, true);
		assert setMessagesDenied(unitB, true);

		// Each unit is notified as the primary side with the other as the other side, so both see
		// the contact from their own view.
		sendContactMessage(true, contact, fixtureA, bodyA, unitA, fixtureB, bodyB, unitB, messagesA);
		sendContactMessage(true, contact, fixtureB, bodyB, unitB, fixtureA, bodyA, unitA, messagesB);

		assert setMessagesDenied(unitA, false);
		assert setMessagesDenied(unitB, false);
		assert unitA.managed();
		assert unitB.managed();

		// Refs are captured after the sends. If a unit's ref changes while posting, that unit's
		// loop stops and its remaining messages are not posted.
		int refA = unitA.getRef();
		int refB = unitB.getRef();

		if (!messagesA.isEmpty()) {
			for (int i = 0; refA == unitA.getRef() && i < messagesA.size(); i++) {
				UnitMessage message = messagesA.get(i);
				unitA.postMessage(message);
			}
			// Cleared even when posting stopped early, so the list starts empty for the next
			// contact.
			messagesA.clear();
		}
		if (!messagesB.isEmpty()) {
			for (int i = 0; refB == unitB.getRef() && i < messagesB.size(); i++) {
				UnitMessage message = messagesB.get(i);
				unitB.postMessage(message);
			}
			messagesB.clear();
		}

	}

	private void sendContactMessage(boolean begin, Contact contact, Fixture fixtureA, Body bodyA, Unit unitA,
			Fixture fixtureB, Body bodyB, Unit unitB, List<UnitMessage> messages) {
		// Units without a ContactMessage handler are skipped, and no message is created for them.
		if (unitA.containsHandler(ContactMessage.class)) {
			ContactMessage message = unitA.createMessage(ContactMessage.class);
			message.begin = begin;
			message.contact = contact;
			message.fixture = fixtureA;
			message.body = bodyA;
			message.otherFixture = fixtureB;
			message.otherBody = bodyB;
			message.otherUnit = unitB;
			message.messages = messages;
			unitA.sendMessage(message);
		}
	}

	/**
	 * Always returns true so it can be called inside assert statements.
	 */
	private boolean setMessagesDenied(Unit unit, boolean denied) {
		if (denied) {
			unit.addMessageListener(DENY_MESSAGES_LISTENER);
		} else {
			unit.removeMessageListener(DENY_MESSAGES_LISTENER);
		}
		return true;
	}

	/**
	 * Stateless and shared, so the same instance can be added to and removed from any unit.
	 */
	private static final UnitMessageListener DENY_MESSAGES_LISTENER = new UnitMessageListener() {
		@Override
		public void unitMessageArrived(Unit unit, UnitMessage message) {
			if (!message.is(ContactMessage.class)) {
				LangHelper.throwRuntime("Messages not allowed at this time for unit " + unit + ", message: " + message);
			}
		}
	};

	/**
	 * Only beginContact is handled and always passes begin as true; end and solve events are
	 * ignored.
	 */
	private final ContactListener contactListener = new ContactListener() {

		@Override
		public void beginContact(Contact contact) {
			handleContact(contact);
		}

		@Override
		public void endContact(Contact contact) {
		}

		@Override
		public void preSolve(Contact contact, Manifold oldManifold) {
		}

		@Override
		public void postSolve(Contact contact, ContactImpulse impulse) {
		}
	};

	@Override
	public List<Body> queryBodies(RectFloat rect, boolean inside) {
		assert world != null;
		try {
			// The query's internal list is copied before cleanup clears it, so the caller gets a
			// list that stays filled.
			return new ArrayList<Body>(query.queryBodies(world, rect, inside));
		} finally {
			query.cleanup();
		}
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void destroy() {
		// destroyWorld asserts that a world exists, and the API may be destroyed without one.
		if (world != null) {
			destroyWorld();
		}
		super.destroy();
	}

	@Override
	public World getWorld() {
		return world;
	}

	@Override
	public void createWorld(Vector2 gravity) {
		// Without gravity the stage gravity stays unset, and createWorld(StageInfo) passes 0 as
		// the nvl fallback for each component.
		StageInfo stageInfo = new StageInfo();
		if (gravity != null) {
			stageInfo.gravityX = gravity.x;
			stageInfo.gravityY = gravity.y;
		}

		createWorld(stageInfo);
	}

	@Override
	public void createWorld() {
		createWorld((Vector2) null);
	}

	@Override
	public World createWorld(StageInfo stage) {
		// Only one world at a time; destroyWorld must run before another is created.
		assert world == null : "World already created";

		world = new World(new Vector2(LangHelper.nvl(stage.gravityX, 0f), LangHelper.nvl(stage.gravityY, 0f)),
				LangHelper.nvl(stage.sleep, false));
		world.setContactListener(contactListener);

		// Registered before the placements so the units added below already get bodies, which
		// addUnit asserts.
		unitApi.getUnitManager().initializers().add(unitBodyInitializer);
		unitApi.getUnitManager().units().addListener(unitListener);

		if (stage.placements != null) {
			// placement.a is cut to whole degrees by intValue before conversion, so 45.7 becomes
			// 45.
			for (UnitPlacementInfo placement : stage.placements) {
				// placement angle is given in degrees
				addUnit(placement.unitId, placement.x, placement.y,
						placement.a == null ? 0 : placement.a.intValue() * MathUtils.degreesToRadians);
			}
		}

		return world;
	}

	@Override
	public void destroyWorld() {
		assert world != null : "World is not created";
		// Unregistered before disposal so that later unit creation or removal no longer reaches
		// this world.
		unitApi.getUnitManager().initializers().remove(unitBodyInitializer);
		unitApi.getUnitManager().units().removeListener(unitListener);

		world.dispose();
		// Cleared so getWorld returns null and createWorld may run again.
		world = null;
	}

	@Override
	public void update(float dt) {
		assert world != null;

		// With timeStep 0.02 and dt 0.05 there are two steps, and about 0.01 carries over; a dt
		// under the remaining gap gives no step at all.
		dtRemainder += dt;
		while (dtRemainder >= timeStep) {
			world.step(timeStep, velocityIterations, positionIterations);
			dtRemainder -= timeStep;
		}

		// Bodies outside the active rect are removed after stepping; a null rect turns this off.
		if (activeRect != null) {
			removeBodiesInRect(activeRect, false);
		}

		// Units update after stepping and culling, so they see the moved world.
		unitApi.update(dt);
	}

	private void removeBodiesInRect(RectFloat rect, boolean inside) {
		assert world != null;

		List<Body> bodies = queryBodies(rect, inside);
		// Bodies that belong to a unit are removed through the unit manager, where the registered
		// unitListener destroys the body. Bodies without a unit are destroyed directly.
		for (int i = bodies.size() - 1; i >= 0; i--) {
			Body b = bodies.get(i);
			Unit unit = findUnit(b);
			if (unit != null) {
				unitApi.getUnitManager().removeUnit(unit);
			} else {
				world.destroyBody(b);
			}
		}
	}

	@Override
	public Body getBody(Unit unit) {
		// Expects a BodyComponent; findBody is the variant for units that may have none.
		return unit.get(BodyComponent.class).body;
	}

	@Override
	public Body findBody(Unit unit) {
		return unit.containsComponent(BodyComponent.class) ? getBody(unit) : null;
	}

	@Override
	public Unit getUnit(Body body) {
		assert body != null;
		assert body.getUserData() instanceof Unit;

		return (Unit) body.getUserData();
	}

	@Override
	public Unit findUnit(Body body) {
		// Null for any body whose user data is not a Unit, such as bodies not made through the
		// initializer.
		return (Unit) (body.getUserData() instanceof Unit ? body.getUserData() : null);
	}

	@Override
	public boolean containsBody(Unit unit) {
		return unit.containsComponent(BodyComponent.class);
	}

	@Override
	public void setBodyFactory(Callable.CRP<Body, BodyInitInfo> bodyFactory) {
		this.bodyFactory = bodyFactory;
	}

	@Override
	public RectFloat getActiveRect() {
		return activeRect;
	}

	@Override
	public void setActiveRect(RectFloat activeRect) {
		this.activeRect = activeRect;
	}

	@Override
	public void addUnit(Object id, float x, float y, float angle) {
		Unit unit = unitApi.addUnit(id);
		assert containsBody(unit) : "Body was not created for unit: " + unit;
		Body body = getBody(unit);
		// Position is in world units and the angle in radians, overriding what the factory set.
		body.setTransform(x, y, angle);
	}

	@Override
	public void addUnit(Object id, float x, float y) {
		addUnit(id, x, y, 0);
	}

	@Override
	public void applyForce(Body body, Vector2 force) {
		// The force acts at the center of mass, so it adds no torque.
		body.applyForceToCenter(force);
	}

}
