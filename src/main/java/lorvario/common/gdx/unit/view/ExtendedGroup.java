/*
 * A scene2d Group that runs optional callbacks with the SpriteBatch just before and just after
 * drawing its children. UnitView uses this to draw its BEFORE_THIS and AFTER_THIS renderers around
 * the unit's actors within the same batch pass.
 */
package lorvario.common.gdx.unit.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;

import lorvario.util.lang.Callable;

public class ExtendedGroup extends Group {

	Callable.CP<SpriteBatch> beforeDrawCallable;
	Callable.CP<SpriteBatch> afterDrawCallable;

	public Callable.CP<SpriteBatch> getBeforeDrawCallable() {
		return beforeDrawCallable;
	}

	public void setBeforeDrawCallable(Callable.CP<SpriteBatch> beforeDrawCallable) {
		this.beforeDrawCallable = beforeDrawCallable;
	}

	public Callable.CP<SpriteBatch> getAfterDrawCallable() {
		return afterDrawCallable;
	}

	public void setAfterDrawCallable(Callable.CP<SpriteBatch> afterDrawCallable) {
		this.afterDrawCallable = afterDrawCallable;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// A null callback is skipped. The before callback runs ahead of super.draw, so the
		// children are drawn after its output.
		if (beforeDrawCallable != null) {
			beforeDrawCallable.call(batch);
		}
		super.draw(batch, parentAlpha);
		if (afterDrawCallable != null) {
			afterDrawCallable.call(batch);
		}
	}

	@Override
	public String toString() {
		return "ExtendedGroup [] " + super.toString();
	}

}
