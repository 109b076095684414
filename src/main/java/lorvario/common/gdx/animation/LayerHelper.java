/*
 * Deprecated callbacks that each take an actor and return a boolean, one per layer kind.
 */
package lorvario.common.gdx.animation;

import com.badlogic.gdx.scenes.scene2d.Actor;

@Deprecated
public interface LayerHelper {
    public boolean processBackLayer(Actor a);

    public boolean processBackUnitLayer(Actor a);

    public boolean processFrontLayer(Actor a);

    public boolean processUnitLayer(Actor a);
}
