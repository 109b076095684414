/*
 * A scene-graph actor that plays a clip through an inner player and draws it. The Player methods
 * are passed through to that player, and this adapter listens to it so that a clip change loads
 * that clip's layer regions. Each frame, act advances the player and draw renders every visible
 * layer cursor as a quad, combining the actor's position, origin, rotation and scale with the
 * cursor's transform. Instances are pooled: dispose hands the adapter back to the pool, and reset
 * detaches and clears it for reuse.
 */
package lorvario.common.gdx.animation.v2;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

import lorvario.animation.v2.Clip;
import lorvario.animation.v2.Player;
import lorvario.animation.v2.impl.ClipFactory;
import lorvario.animation.v2.impl.PlayerImpl;
import lorvario.common.gdx.GdxHelper;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.pool.Pool;
import lorvario.util.lang.registry.Registry;

@Bean(singleton = false)
public class PlayerGdxAdapter extends Actor implements Player, Player.Listener {

    private boolean disposeOnFinish;

    public PlayerGdxAdapter() {
        super();
        // Field initializers run before this body, so player already exists here.
        player.listeners().add(this);
    }

    public Player player = new PlayerImpl();

    @Autowired
    public Pool<PlayerGdxAdapter> pool;
    private final Matrix3 mFrameMatrix = new Matrix3();
    private final Matrix3 mLocalTransform = new Matrix3();
    @Autowired
    public ClipFactory clipFactory;
    private Clip.Set clipSet;
    /**
     * Room for 36 quads before the batch flushes on its own.
     */
    private final LigthSpriteBatch mLocalSpriteBatch = new LigthSpriteBatch(9 * 4);
    @Autowired
    public ClipTextureFactory clipTextureFactory;
    Clip clip;
    TextureRegion[] textureRegions;

    @Override
    public void act(float delta) {
        super.act(delta);
        player.update(delta);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Sprites already queued in the stage batch are drawn first, so these layers appear above
        // them.
        batch.flush();
        List<LayerCursor> layerCursors = player.getLayerCursors();
        Matrix3 mFrameMatrix = this.mFrameMatrix;
        Matrix3 mLocalTransform = this.mLocalTransform;
        LigthSpriteBatch mLocalSpriteBatch = this.mLocalSpriteBatch;
        mLocalSpriteBatch.begin();
        // Cursors are walked from last to first, so cursor 0 is drawn last and ends up on top.
        // Cursor i uses textureRegions[i], which follows the clip's layer order.
        for (int i = layerCursors.size() - 1; i >= 0; i--) {
            LayerCursor lc = layerCursors.get(i);
            // skip hidden frames
            if (lc.frame.hidden)
                continue;
            // draw frame
            TextureRegion region = textureRegions[i];
            float[] matrix = lc.transform.values;

            // Cursor values hold the translation at 0 and 1 and the axis terms at 2 to 5. They are
            // copied into column-major slots, and the untouched third row keeps the identity from
            // construction.
            mFrameMatrix.val[0] = matrix[2];
            mFrameMatrix.val[4] = matrix[3];
            mFrameMatrix.val[3] = matrix[4];
            mFrameMatrix.val[1] = matrix[5];
            mFrameMatrix.val[6] = matrix[0];
            mFrameMatrix.val[7] = matrix[1];

            // apply transform
            mLocalTransform.setToTranslation(originX, originY);
            // The local transform is built as: translate to the origin, rotate, scale, translate
            // back. This makes rotation and scale pivot on the actor origin.
            if (rotation != 0) {
                mLocalTransform.rotate(rotation);
            }
            if (scaleX != 1 || scaleY != 1) {
                mLocalTransform.scale(scaleX, scaleY);
            }
            if (originX != 0 || originY != 0) {
                mLocalTransform.translate(-originX, -originY);
            }
            // trn adds the actor position after the pivot steps. mul then applies the frame matrix
            // to the region corners first, before this actor transform.
            mLocalTransform.trn(x, y);
            mLocalTransform.mul(mFrameMatrix);

            // Alpha is the cursor value at index 6 times the parent alpha; draw then multiplies it
            // by the color's own alpha.
            mLocalSpriteBatch.draw(region, mLocalTransform.val, color, matrix[6] * parentAlpha);

        }
        mLocalSpriteBatch.end();
    }

    @Override
    public Actor hit(float x, float y) {
        // Always null, so this actor never takes touch input.
        return null;
    }

    @Override
    public void playerStateChanged(Player player) {
        // Regions are fetched only when the clip instance changes; a null clip clears them.
        if (this.clip != player.getClip()) {
            this.clip = player.getClip();
            textureRegions = clip == null ? null : clipTextureFactory.call(clip);
        }
        // Set by playAndDispose: the adapter returns itself to the pool once the player reports
        // finished.
        if (disposeOnFinish && player.isFinished()) {
            dispose();
        }
    }

    @Override
    public Registry<Listener> listeners() {
        return player.listeners();
    }

    @Override
    public State getState() {
        return player.getState();
    }

    @Override
    public Clip getClip() {
        return player.getClip();
    }

    @Override
    public void play(Clip clip) {
        player.play(clip);
    }

    @Override
    public void loop(Clip clip) {
        player.loop(clip);
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void update(float dt) {
        player.update(dt);
    }

    @Override
    public void seek(float t) {
        player.seek(t);
    }

    @Override
    public float pos() {
        return player.pos();
    }

    @Override
    public List<LayerCursor> getLayerCursors() {
        return player.getLayerCursors();
    }

    @Override
    public boolean stateIs(State state) {
        return player.stateIs(state);
    }

    @Override
    public boolean isLoop() {
        return player.isLoop();
    }

    @Override
    public boolean isStopped() {
        return player.isStopped();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isFinished() {
        return player.isFinished();
    }

    @Override
    public Holder<Float> speed() {
        return player.speed();
    }

    public void dispose() {
        pool.put(this);
    }

    @Override
    public void reset() {
        // reset parent
        remove();
        // Removal from the parent comes first, so a pooled adapter is no longer drawn or acted.
        player.reset();
        GdxHelper.resetActor(this);

        // reset self
        clipSet = null;
        clip = null;
        textureRegions = null;
        disposeOnFinish = false;

        // Registers this adapter with the player again for its next use.
        player.listeners().add(this);
    }

    public void playAndDispose(Clip clip) {
        disposeOnFinish = true;
        player.play(clip);
    }

    public void play(String clipName) {
        // bind must be called first; clipSet is null until then and again after reset.
        Clip clip = clipSet.get(clipName);
        player.play(clip);
    }

    public void loop(String clipName) {
        Clip clip = clipSet.get(clipName);
        player.loop(clip);
    }

    public void bind(String clipSetId) {
        clipSet = clipFactory.call(clipSetId);
    }

    /**
     * Null when no clip set is bound.
     */
    public Object getId() {
        return clipSet == null ? null : clipSet.getId();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ", player=" + player;
    }
}
