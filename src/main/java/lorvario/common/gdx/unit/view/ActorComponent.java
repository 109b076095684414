/*
 * Unit component holding a scene2d Actor, which UnitView.init adds to its group; reset clears the
 * actor and restores visible to true.
 */
package lorvario.common.gdx.unit.view;

import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvario.common.gdx.unit.impl.AbstractUnitComponent;

@Deprecated
public class ActorComponent extends AbstractUnitComponent {

	public Actor actor;
	public boolean visible = true;

	@Override
	public void reset() {
		actor = null;
		super.reset();
		visible = true;
	}
}
