/*
 * Turns a BodyInitInfo into a Box2D body in two stages. The bodyInfoFactory delegate first maps
 * the init info to a BodyInfo. call then copies that description into a BodyDef, creates the body
 * in the init info's world and adds one fixture for each FixtureInfo. bodyInfoFactory must be set,
 * by constructor or directly, before call is used.
 */
package lorvario.common.gdx.box2d.api;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import lorvario.common.gdx.box2d.api.Box2DUnitApi.BodyInitInfo;
import lorvario.common.gdx.box2d.model.info.BodyInfo;
import lorvario.common.gdx.box2d.model.info.fixtures.FixtureInfo;
import lorvario.util.lang.Callable.CRP;
import lorvario.util.lang.LangHelper;

/**
 * Factory that creates Body by BodyInfo
 * 
 */
public class BodyInfoBodyFactory implements CRP<Body, BodyInitInfo> {

	public CRP<BodyInfo, BodyInitInfo> bodyInfoFactory;

	public BodyInfoBodyFactory() {
	}

	public BodyInfoBodyFactory(CRP<BodyInfo, BodyInitInfo> bodyInfoFactory) {
		this.bodyInfoFactory = bodyInfoFactory;
	}

	@Override
	public Body call(BodyInitInfo bodyInitInfo) {
		Body result = null;
		// A null BodyInfo means the delegate builds no body: call returns null and the world is
		// left untouched.
		BodyInfo bodyInfo = bodyInfoFactory.call(bodyInitInfo);
		if (bodyInfo != null) {
			BodyDef bodyDef = new BodyDef();
			// BodyInfo holds the angle in degrees but BodyDef expects radians, so 90 becomes about
			// 1.5708.
			bodyDef.angle = bodyInfo.angle * MathUtils.degreesToRadians;
			bodyDef.angularDamping = bodyInfo.angularDamping;
			bodyDef.angularVelocity = bodyInfo.angularVelocity;
			bodyDef.fixedRotation = bodyInfo.fixedRotation;
			bodyDef.linearDamping = bodyInfo.linearDamping;
			bodyDef.linearVelocity.set(bodyInfo.linearVelocityX, bodyInfo.linearVelocityY);
			bodyDef.position.set(bodyInfo.positionX, bodyInfo.positionY);
			bodyDef.type = bodyInfo.type;
			bodyDef.active = bodyInfo.active;
			bodyDef.allowSleep = bodyInfo.allowSleep;
			bodyDef.awake = bodyInfo.awake;
			bodyDef.bullet = bodyInfo.bullet;

			result = bodyInitInfo.world.createBody(bodyDef);
			for (FixtureInfo fixtureInfo : LangHelper.nullSafe(bodyInfo.fixtures)) {
				FixtureDef fixtureDef = new FixtureDef();
				fixtureDef.density = fixtureInfo.density;
				fixtureDef.friction = fixtureInfo.friction;
				fixtureDef.isSensor = fixtureInfo.isSensor;
				fixtureDef.restitution = fixtureInfo.restitution;
				fixtureDef.shape = fixtureInfo.createShape();
				// Without contactInfo the fixture keeps the FixtureDef's default collision filter.
				if (fixtureInfo.contactInfo != null) {
					fixtureDef.filter.categoryBits = fixtureInfo.contactInfo.categoryBits;
					fixtureDef.filter.maskBits = fixtureInfo.contactInfo.maskBits;
				}

				result.createFixture(fixtureDef);
				// createFixture copies the shape's data into the fixture, so the shape made for
				// this fixture is disposed right after to free its native memory.
				fixtureDef.shape.dispose();
			}
		}

		return result;
	}

}
