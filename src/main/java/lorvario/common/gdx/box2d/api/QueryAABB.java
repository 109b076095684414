/*
 * Collects the bodies whose fixtures overlap a rectangle, or, when inside is false, every world
 * body the overlap query did not report. Results stay in reused lists, so queryBodies expects them
 * empty, returns the internal list itself, and cleanup must run after the caller has read it.
 */
package lorvario.common.gdx.box2d.api;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lorvario.common.gdx.util.RectFloat;

/**
 * Collects bodies reported by an AABB query
 * 
 */
public class QueryAABB implements QueryCallback {

	private final ArrayList<Body> reportedBodies = new ArrayList<Body>(64);
	private final ArrayList<Body> outsideBodies = new ArrayList<Body>(64);

	@Override
	public boolean reportFixture(Fixture fixture) {
		Body body = fixture.getBody();
		// A body with several fixtures can be reported once per fixture, so it is deduplicated;
		// single-fixture bodies skip the linear contains scan.
		if (body.getFixtureList().size() == 1 || !reportedBodies.contains(body)) {
			reportedBodies.add(body);
		}
		// Returning true keeps the query going over every overlapping fixture.
		return true;
	}

	public List<Body> queryBodies(World world, RectFloat rect, boolean inside) {
		assert reportedBodies.isEmpty();
		assert outsideBodies.isEmpty();

		// Box2D tests fixture bounding boxes here, so a body can count as inside when only its box
		// touches the rect.
		world.QueryAABB(this, rect.x, rect.y, rect.x + rect.w, rect.y + rect.h);
		if (!inside) {
			Iterator<Body> iter = world.getBodies();
			while (iter.hasNext()) {
				Body body = iter.next();
				if (!reportedBodies.contains(body)) {
					outsideBodies.add(body);
				}
			}
		}
		return inside ? reportedBodies : outsideBodies;
	}

	public void cleanup() {
		if (reportedBodies.size() > 0)
			reportedBodies.clear();
		if (outsideBodies.size() > 0)
			outsideBodies.clear();
	}

}
