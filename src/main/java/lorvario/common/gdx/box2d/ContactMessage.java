package lorvario.common.gdx.box2d;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.List;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitMessage;
import lorvario.common.gdx.unit.impl.AbstractUnitMessage;
import lorvario.util.lang.ToString;

/**
 * A contact notification seen from the receiving unit's side. The plain fixture and body fields
 * belong to the receiver, and the other* fields belong to the counterpart.
 */
public class ContactMessage extends AbstractUnitMessage {

	/** true on contact begin, false on contact end */
	public boolean begin;
	/** contact object */
	public Contact contact;
	/** unit messages */
	public List<UnitMessage> messages;

	/** current unit fixture */
	public Fixture fixture;
	/** current unit body */
	public Body body;

	/** other unit fixture */
	public Fixture otherFixture;
	/** other unit body */
	public Body otherBody;
	/** other unit */
	public @ToString
	(property = "id")
	Unit otherUnit;

	@Override
	public void reset() {
		super.reset();

		begin = false;
		contact = null;
		fixture = null;
		body = null;
		otherFixture = null;
		otherBody = null;
		otherUnit = null;
		messages = null;
	}
}
