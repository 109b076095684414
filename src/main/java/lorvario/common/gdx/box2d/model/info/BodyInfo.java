/*
 * Description of a Box2D body whose fields follow those of BodyDef, with position and linear
 * velocity split into x and y floats, plus a list of fixture descriptions. The field initializers
 * describe a static body that is awake and active, may sleep, and has gravity scale 1.
 */
package lorvario.common.gdx.box2d.model.info;

import com.badlogic.gdx.physics.box2d.BodyDef;

import java.util.List;

import lorvario.beanmodel.BeanPropertyInfo;
import lorvario.common.gdx.box2d.model.info.fixtures.BoxFixtureInfo;
import lorvario.common.gdx.box2d.model.info.fixtures.CircleFixtureInfo;
import lorvario.common.gdx.box2d.model.info.fixtures.FixtureInfo;
import lorvario.common.gdx.box2d.model.info.fixtures.PolygonFixtureInfo;
import lorvario.util.lang.AbstractIdEntity;

/**
 * Info about {@link com.badlogic.gdx.physics.box2d.Body}.
 */
public class BodyInfo extends AbstractIdEntity {
	private static final long serialVersionUID = 6504097085967891373L;
	
	/**
	 * Shared instance built from the field initializers alone, so it holds the defaults listed
	 * above.
	 */
	public static final BodyInfo DEFAULT = new BodyInfo();

	public boolean awake = true;

	public float angle;
	
	public float angularDamping;
	public float angularVelocity;
	
	public boolean allowSleep = true;
	
	public boolean bullet;
	
	/**
	 * The annotation names the three fixture info classes that this list's elements may be.
	 */
	@BeanPropertyInfo(elementInstanceTypes = {
		BoxFixtureInfo.class,
		CircleFixtureInfo.class,
		PolygonFixtureInfo.class
	})
	public List<FixtureInfo> fixtures;
	
	public boolean fixedRotation;
	
	public boolean active = true;
	
	public float gravityScale = 1f;
	
	public float linearDamping;
	public float linearVelocityX;
	public float linearVelocityY;
	public float positionX;
	public float positionY;
	
	/**
	 * Unlike BodyDef's other fields, the type is an enum and is never primitive, so it could be
	 * set to null.
	 */
	public BodyDef.BodyType type = BodyDef.BodyType.StaticBody;

}
