/*
 * Base for components that draw the game world. It reacts to world loaded and destroyed events by
 * calling the subclass hooks. It converts between engine cell coordinates, gdx coordinates and
 * scaled screen coordinates, flipping rows against the cached world height because engine row 0
 * maps to the top. Helpers place pooled animation actors on a unit's cell, mirror or rotate them
 * for facing, and play a clip on them. Several helpers return the shared v2 vector, so callers
 * must copy its values before the next conversion.
 */
package com.cm.digger.view.gdx.components.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.world.World;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Orientation;

import lorvario.animation.v2.impl.ClipFactory;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.ScreenStage;
import lorvario.common.gdx.animation.GdxAnimationFactory;
import lorvario.common.gdx.animation.v2.PlayerGdxAdapter;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.common.gdx.unit.Unit;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;
import lorvario.util.lang.event.IEvent;
import lorvario.util.lang.pool.PoolManager;

public abstract class AbstractWorldComponent extends AbstractComponent {

    /**
     * Each cell is drawn 42 pixels wide: a 36 pixel interior plus a 3 pixel edge on each side.
     */
    static final int CELL_EDGE_WIDTH = 3;
    static final int CELL_INNER_SIZE = 36;
    static final int CELL_VIEW_SIZE = CELL_EDGE_WIDTH + CELL_INNER_SIZE + CELL_EDGE_WIDTH;

    @Autowired
    @Consume
    public WorldApi worldApi;

    @Autowired
    public PoolManager poolManager;

    @Autowired
    public ClipFactory clipFactory;

    @Autowired
    public GdxAnimationFactory gdxAnimationFactory;

    /**
     * Static world height in cells, shared by every subclass; zero means it has not been read yet.
     */
    static int WORLD_HEIGHT;

    /**
     * Scratch vector that toScaledCoordinates and globalToComponentCoordinates overwrite and
     * return on each call.
     */
    public Vector2 v2 = new Vector2();

    @Override
    public void consumeEvent(IEvent e) {
        super.consumeEvent(e);

        // Destroy is checked first; an event matching neither type gets only the superclass
        // handling.
        if (e.is(WorldApi.EVENT_WORLD_DESTROYED)) {
            destroyWorldResources();

        } else if (e.is(WorldApi.EVENT_WORLD_LOADED)) {
            loadWorldResources();
        }
    }

    public abstract void loadWorldResources();

    public abstract void destroyWorldResources();

    /**
     * Converts engine cell coordinates (see Bounds) to gdx coordinates in place
     */
    public void boundsToGdxCoordinates(Vector2 engineBounds) {
        // Reads the height lazily, once a world exists; while no world is loaded it stays zero and
        // is retried on the next call.
        if (WORLD_HEIGHT == 0) {
            World world = worldApi.getWorld();
            if (world != null) {
                WORLD_HEIGHT = world.height;
            }
        }
        engineBounds.x *= CELL_VIEW_SIZE;
        // Engine row 0 lands on the top row: with height 10, row 0 gives 420 - 42 - 0 = 378 and
        // row 9 gives 0, while x 2 gives 84.
        engineBounds.y = WORLD_HEIGHT * CELL_VIEW_SIZE - CELL_VIEW_SIZE - engineBounds.y * CELL_VIEW_SIZE;
    }

    public Vector2 toScaledCoordinates(float x, float y) {
        // The int cast truncates each scaled value toward zero.
        v2.x = (int) (ScreenStage.SCREEN_SCALE_X * x);
        v2.y = (int) (ScreenStage.SCREEN_SCALE_Y * y);
        return v2;
    }

    /**
     * Converts original screen Y coordinate to gdx
     */
    public Vector2 globalToComponentCoordinates(float x, float y) {
        v2.x = x;
        // Screen y grows downward and gdx y upward, so y is mirrored against the window height and
        // 0 maps to the top edge.
        v2.y = Gdx.graphics.getHeight() - y;
        return v2;
    }

    /**
     * Computes Rectangle representation of Actor world bounds in original screen coordinates
     */
    public Rectangle getGlobalScaledActorBounds(Actor a) {
        // compute root coordinates
        Vector2 rootScreenCoordinates = new Vector2();
        GdxHelper.toRootCoordinates(a, rootScreenCoordinates);

        Rectangle r = new Rectangle();

        // compute bounds coordinate
        Vector2 v = toScaledCoordinates(rootScreenCoordinates.x, rootScreenCoordinates.y);
        // Copied out at once, because the size conversion below overwrites the same v2.
        r.x = v.x;
        r.y = v.y;

        // compute bounds size
        v = toScaledCoordinates(a.width, a.height);

        r.width = v.x;
        r.height = v.y;

        return r;
    }

    /**
     * Returns true if actual actor world bounds contains point specified in original screen coordinates
     */
    public boolean isActorHit(Actor actor, int screenHitX, int screenHitY) {
        return isRectangleHit(getGlobalScaledActorBounds(actor), screenHitX, screenHitY);
    }

    /**
     * Returns true if point specified in original screen coordinates is contained within the rectangle
     */
    public boolean isRectangleHit(Rectangle r, int screenHitX, int screenHitY) {
        // Mirrors the hit point's y into gdx orientation before the containment test.
        Vector2 v = globalToComponentCoordinates(screenHitX, screenHitY);
        return r.contains(v.x, v.y);
    }

    protected void alignActorToBounds(Bounds bounds, Actor a) {
        // The half-cell shift moves to the cell centre: cell (2,3) in a 10-row world gives (105,
        // 273), which is 21 pixels right of and above its corner at (84, 252).
        v2.x = bounds.x + 0.5f;
        v2.y = bounds.y - 0.5f;
        boundsToGdxCoordinates(v2);
        a.x = v2.x;
        a.y = v2.y;
    }

    protected Actor spawnAnimationActor(String clip, String state, WorldLayerComponent layerComponent, Bounds bounds, Orientation orientation) {
        // The pooled adapter is added to the layer before it is positioned and started.
        PlayerGdxAdapter playerActor = poolManager.get(PlayerGdxAdapter.class);

        layerComponent.addActor(playerActor);

        alignActorToBounds(bounds, playerActor);
        if (orientation != null) {
            // E mirrors horizontally, N and S mirror and rotate by 90 and -90 degrees, and W or
            // any other direction leaves scale and rotation as they are.
            switch (orientation.dir) {
                case E:
                    playerActor.scaleX = -1;
                    break;
                case N:
                    playerActor.scaleX = -1;
                    playerActor.rotation = 90;
                    break;
                case S:
                    playerActor.scaleX = -1;
                    playerActor.rotation = -90;
                    break;
            }

        }
        // Plays the named state of the clip from clipFactory through playAndDispose.
        playerActor.playAndDispose(clipFactory.call(clip).get(state));

        return playerActor;
    }

    protected Actor spawnUnitActor(Unit unit, String clip, String state, WorldLayerComponent layerComponent, boolean setupFacing) {
        // The assert only runs with assertions enabled; without them a null unit fails at
        // getComponent.
        assert unit != null;
        Bounds bounds = unit.getComponent(Bounds.class);
        // A unit without Bounds gets no actor and the method returns null; setupFacing false
        // passes no orientation, so no mirroring or rotation is applied.
        if (bounds != null) {
            Orientation orientation = setupFacing ? unit.getComponent(Orientation.class) : null;
            return spawnAnimationActor(clip, state, layerComponent, bounds, orientation);
        }
        return null;
    }
}
