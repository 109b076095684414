/*
 * Unit component that holds a Box2D body; its state check runs the base check and then asserts
 * that the body field has been set.
 */
package lorvario.common.gdx.box2d.components;

import com.badlogic.gdx.physics.box2d.Body;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitComponent;

public class BodyComponent extends AbstractUnitComponent {
	
	public Body body;

	@Override
	public void assertState(Unit unit) {
		super.assertState(unit);
		assert body != null: "Body not assigned";
	}

}
