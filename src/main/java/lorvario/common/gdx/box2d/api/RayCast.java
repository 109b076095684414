/*
 * Collects bodies hit along the segment from s1 to s2, optionally filtered by a ContactInfo mask,
 * and stops after the first accepted fixture unless reportAll is set. Box2D reports fixtures in no
 * guaranteed order, so that first hit need not be the nearest. The filter settings and the result
 * list persist, and the returned list is the internal one, so reset must run before the next
 * query.
 */
package lorvario.common.gdx.box2d.api;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;

import java.util.LinkedList;
import java.util.List;

import lorvario.common.gdx.box2d.model.info.ContactInfo;

/**
 * Collects bodies hit by a ray cast
 * 
 */
public class RayCast implements RayCastCallback {

	private final List<Body> rayCastedBodies = new LinkedList<Body>();
	private ContactInfo contactInfo;
	private boolean reportAll;

	@Override
	public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
		// For Box2D, -1 ignores this fixture and continues, and 0 ends the cast. With reportAll
		// the result stays -1, so every fixture along the ray is visited.
		float result = -1;

		Body body = fixture.getBody();
		// A fixture is ignored when its category bits share none with the mask; mask 0b0110 and
		// category 0b0001 give 0, so it is skipped.
		boolean ignoreContact = contactInfo != null && (contactInfo.maskBits & fixture.getFilterData().categoryBits) == 0;
		if (!ignoreContact) {
			addRayCastedBody(body);
			if (!reportAll) {
				result = 0;
			}
		}

		return result;
	}

	private void addRayCastedBody(Body body) {
		// Several fixtures of one body can each be hit, so multi-fixture bodies are added once.
		if (body.getFixtureList().size() == 1 || !rayCastedBodies.contains(body)) {
			rayCastedBodies.add(body);
		}
	}

	public List<Body> queryBodies(World world, Vector2 s1, Vector2 s2, ContactInfo contactInfo) {
		return queryBodies(world, s1, s2, contactInfo, false);
	}

	public List<Body> queryBodies(World world, Vector2 s1, Vector2 s2, boolean reportAll) {
		return queryBodies(world, s1, s2, null, reportAll);
	}

	public List<Body> queryBodies(World world, Vector2 s1, Vector2 s2) {
		return queryBodies(world, s1, s2, null, false);
	}

	public List<Body> queryBodies(World world, Vector2 s1, Vector2 s2, ContactInfo contactInfo, boolean reportAll) {
		assert rayCastedBodies.isEmpty() : "";

		this.contactInfo = contactInfo;
		this.reportAll = reportAll;

		world.rayCast(this, s1, s2);

		return rayCastedBodies;
	}

	public void reset() {
		if (!rayCastedBodies.isEmpty()) {
			rayCastedBodies.clear();
		}
		contactInfo = null;
		reportAll = false;
	}

}
