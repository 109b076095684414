/*
 * Ticks a linked actor from inside another actor's action list by forwarding each frame's delta to
 * it. Instances come from a pool with an initial capacity of 50 and are handed out by $. A wrapper
 * reports no target and stays not-done until reset runs, so it keeps ticking its linked actor
 * every frame until then; finish returns it to the pool.
 */
package lorvario.common.gdx.scenes.scene2d.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

public class ActionWrapper extends Action {

    private static final Pool<ActionWrapper> pool = new Pool<ActionWrapper>(50) {
        @Override
        protected ActionWrapper newObject() {
            return new ActionWrapper();
        }
    };

    /**
     * Clears done explicitly, because a recycled instance may still carry done = true from reset
     * and would otherwise report itself finished before its first tick.
     */
    public static ActionWrapper $(Actor link) {
        ActionWrapper wrapper = pool.obtain();
        wrapper.mLinkActor = link;
        wrapper.done = false;
        return wrapper;
    }

    @Override
    public void reset() {
        done = true;
    }

    private ActionWrapper() {

    }

    public ActionWrapper(Actor mLinkActor) {
        this.mLinkActor = mLinkActor;
    }

    private Actor mLinkActor;

    private boolean done;

    /**
     * Ignored on purpose: the actor that gets ticked is set only through $, the public constructor
     * or setLinkTarget.
     */
    @Override
    public void setTarget(Actor actor) {

    }

    public void setLinkTarget(Actor actor) {
        mLinkActor = actor;
    }

    @Override
    public Actor getTarget() {
        return null;
    }

    /**
     * Uses the same delta as the owning actor, so both advance in step; a null link makes this a
     * no-op.
     */
    @Override
    public void act(float delta) {
        if (mLinkActor != null) {
            mLinkActor.act(delta);
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public Action copy() {
        return null;
    }

    @Override
    public void finish() {
        pool.free(this);
        mLinkActor = null;
        super.finish();
    }
}
