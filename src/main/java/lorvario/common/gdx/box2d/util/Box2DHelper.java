/*
 * Static helpers for Box2D bodies: building chains of edge fixtures and polygon shapes from flat
 * coordinate arrays, finding a fixture's touching contact and the other side of a contact, testing
 * body type, measuring body distance and overwriting collision filters. None of the methods keeps
 * state between calls.
 */
package lorvario.common.gdx.box2d.util;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.List;

@Deprecated
public class Box2DHelper {

	public static final Vector2 vector2 = new Vector2();

	public static void createEdgeFixtures(Body body, float density, float... coords) {
		EdgeShape shape = new EdgeShape();
		// Coordinates are x,y pairs and consecutive points are joined, so n points give n-1 edges;
		// for example, six values give edges (0,1)-(2,3) and (2,3)-(4,5). An even count is
		// expected.
		for (int i = 0; i < coords.length - 2; i += 2) {
			shape.set(coords[i], coords[i + 1], coords[i + 2], coords[i + 3]);
			// One EdgeShape is reused for every edge, because libGDX copies the shape into the
			// fixture; that copy is why it can be disposed once after the loop.
			body.createFixture(shape, density);
		}
		shape.dispose();
	}

	public static void createEdgeFixtures(Body body, float density, List<Float> coords) {
		EdgeShape shape = new EdgeShape();
		for (int i = 0; i < coords.size() - 2; i += 2) {
			shape.set(coords.get(i), coords.get(i + 1), coords.get(i + 2), coords.get(i + 3));
			body.createFixture(shape, density);
		}
		shape.dispose();
	}
	
	public static PolygonShape createPolygonShape(float... coords) {
		PolygonShape shape = new PolygonShape();
		// Integer division drops a trailing odd value, so five values give two vertices.
		Vector2[] vs = new Vector2[coords.length/2];
		for (int i=0; i<vs.length; i++) {
			vs[i] = new Vector2(coords[i*2], coords[i*2+1]);
		}
		shape.set(vs);
		// The caller owns the returned shape and must dispose it after the fixtures are made.
		return shape;
	}
	
	public static Contact getContact(Fixture fixture) {
		// This walks the whole world contact list, so the cost grows with the number of contacts
		// in the world, not only this fixture's.
		List<Contact> list = fixture.getBody().getWorld().getContactList();
		for(int i=0; i<list.size(); i++) {
			Contact contact = list.get(i);
			// Only touching contacts count; the first match is returned, and the method returns
			// null if none is found.
			if(contact.isTouching()) {
				if( contact.getFixtureA().equals(fixture) || contact.getFixtureB().equals(fixture) ) {
					return contact;
				}
			}
		}
		return null;
	}
	
	public static Body getContactOtherBody(Contact contact, Body b) {
		// If b is neither body of the contact, the test fails and fixture A's body is returned.
		return contact.getFixtureA().getBody().equals(b) ? contact.getFixtureB().getBody() : contact.getFixtureA().getBody(); 
	}
	
	public static Fixture getContactOtherFixture(Contact contact, Fixture f) {
		return contact.getFixtureA().equals(f) ? contact.getFixtureB() : contact.getFixtureA(); 
	}

	public static boolean isDynamicBody(Body b) {
		return b.getType().equals(BodyDef.BodyType.DynamicBody);
	}

	public static boolean isKinematicBody(Body b) {
		return b.getType().equals(BodyDef.BodyType.KinematicBody);
	}

	public static boolean isStaticBody(Body b) {
		return b.getType().equals(BodyDef.BodyType.StaticBody);
	}

	public static boolean isCollisionContact(Contact contact) {
		return true;
	}

	public static float getDistance(Body b0, Body b1) {
		return b0.getPosition().dst(b1.getPosition());
	}

	public static Body createStaticBody(World world) {
		// A default BodyDef has the StaticBody type, which gives a static body at the origin.
		BodyDef bodyDef = new BodyDef();
		Body body = world.createBody(bodyDef);
		return body;
	}
	
	public static void setFilterData(Body body, Short categoryBits, Short maskBits) {
		for(Fixture f : body.getFixtureList()) {
			Filter filter = f.getFilterData();
			// A null argument leaves that field of each fixture's filter as it was.
			if(categoryBits!=null) {
				filter.categoryBits = categoryBits;
			}
			if(maskBits!=null) {
				filter.maskBits = maskBits;
			}
			// The filter is written back so that the changed bits take effect on the fixture.
			f.setFilterData(filter);
		}
	}

}
