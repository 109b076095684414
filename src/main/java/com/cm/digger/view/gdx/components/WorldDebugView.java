/*
 * Debug view of the game world that steps the simulation each frame and draws cells, walls, open
 * links between cells, units and paths as outlines in cell coordinates. Keyboard input drives the
 * digger unit by posting move, stop and shoot messages. A touch press records a start cell; while
 * the finger drags, the world API is asked for a non-digging path to the cell under it, and
 * renderDebug draws that path. init loads a world if none exists, and world update events are only
 * logged.
 */
package com.cm.digger.view.gdx.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.api.world.WorldUpdateListener;
import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;
import com.cm.digger.model.world.World;
import com.cm.digger.unit.components.Bag;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Digger;
import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.components.Orientation;
import com.cm.digger.unit.components.Path;
import com.cm.digger.unit.messages.MoveMessage;
import com.cm.digger.unit.messages.ShootMessage;
import com.cm.digger.unit.messages.StopMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.InputManager;
import lorvario.common.gdx.scenes.scene2d.ui.components.DebugRenderComponent;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.util.Point2DFloat;
import lorvario.context.impl.annotations.Autowired;

public class WorldDebugView extends DebugRenderComponent implements InputProcessor, WorldUpdateListener {

    /**
     * Pixels per cell, shared by the projection in renderDebug and the screen-to-cell conversion
     * in updateTouchPoint, so changing it moves both together.
     */
    static final float CELL_SIZE = 42f;
    /**
     * Inset in cell units, applied to each cell rectangle before its walls are drawn, so walls of
     * neighbouring cells stay apart.
     */
    static final float EDGE_OFFSET = 0.05f;
    static final Color COLOR_CELL_BOX = GdxHelper.newColor(0x40404080);
    static final Color COLOR_EDGE = GdxHelper.newColor(0xa0a0a0a0);
    static final Color COLOR_UNIT_BOX = GdxHelper.newColor(0x40ff4080);
    static final Color COLOR_OPEN_SIBLING_CELL_LINK = GdxHelper.newColor(0x40408080);
    static final Color COLOR_PATH = GdxHelper.newColor(0x8080ff80);
    static final Color COLOR_DIGGER = GdxHelper.newColor(0xffff4080);
    static final Color COLOR_EMERALD = GdxHelper.newColor(0x40ff4080);
    static final Color COLOR_BAG = GdxHelper.newColor(0x8080ff80);
    static final Color COLOR_MOB = GdxHelper.newColor(0xff404080);

    @Autowired
    public WorldApi worldApi;

    @Autowired
    public InputManager inputManager;

    /**
     * Reused on every frame instead of allocating a new matrix for each render.
     */
    private Matrix4 projMatrix = new Matrix4();

    /**
     * Cell-coordinate point where the current drag started; only a touchDown inside the world
     * bounds sets it.
     */
    private Point2DFloat touchDownPoint = new Point2DFloat();
    private Point2DFloat touchPoint = new Point2DFloat();

    /**
     * Last path found by touchDragged, filled by findPath and cleared when no path exists; it is
     * drawn on each frame while it is not empty.
     */
    private List<Cell> path = new ArrayList<Cell>(32);

    @Override
    public void init() {
        super.init();

        // Registers this view so the key and touch callbacks below are called.
        this.inputManager.addInputProcessor(this);

        // World 0 is loaded only when no world exists yet, so a running world is reused; the debug
        // print below needs a world in either case.
        if (this.worldApi.getWorld() == null) {
            this.worldApi.loadWorld(0);
        }

        if (log.isDebugEnabled()) {
            log.debug("\r\n" + this.worldApi.getWorld().prettyPrint());
        }

        this.worldApi.addWorldUpdateListener(this);
    }

    @Override
    protected void renderDebug(SpriteBatch batch, float alpha) {
        // Copies are kept so both batch matrices can be put back at the end, leaving the batch as
        // it came in.
        Matrix4 projMatrixSave = batch.getProjectionMatrix().cpy();
        Matrix4 transMatrixSave = batch.getTransformMatrix().cpy();

        // Maps cell units to normalized device coordinates. On an 840-pixel-wide screen the x
        // scale is 84 / 840 = 0.1, so one cell spans 42 pixels. The y scale is negated so cell y
        // grows downward on screen.
        this.projMatrix.setToScaling(CELL_SIZE * 2 / Gdx.graphics.getWidth(), -CELL_SIZE * 2 / Gdx.graphics.getHeight(), 1f);
        // The translation applies before the scaling, so cell point (8, 5) lands at the screen
        // centre; cell x 18 gives (18 − 8) × 0.1 = 1, the right edge.
        this.projMatrix.translate(-8, -5, 0);
        this.renderer.setProjectionMatrix(this.projMatrix);

        World world = this.worldApi.getWorld();
        // Cells are drawn first, then units, then the drag path, so each later layer draws over
        // the earlier ones.
        for (int i = 0; i < world.length; i ++) {
            drawCell(world.cells[i], batch, alpha);
        }

        for (Unit unit : this.worldApi.getUnitManager().getUnits()) {
            drawUnit(unit, batch, alpha);
        }

        if(! this.path.isEmpty()) {
            drawPath(this.path, COLOR_PATH);
        }

        batch.setProjectionMatrix(projMatrixSave);
        batch.setTransformMatrix(transMatrixSave);
    }

    private void drawPath(List<Cell> path, Color color) {
        this.renderer.begin(ShapeRenderer.ShapeType.Line);
        // Draws one segment between the centres of each consecutive pair of cells; a path with
        // fewer than two cells draws nothing.
        for (int i = 0; i < path.size() - 1; i ++) {
            Cell cell0 = path.get(i);
            Cell cell1 = path.get(i + 1);

            this.vertices[0].set(cell0.x, cell0.y);
            this.vertices[1].set(cell1.x, cell1.y);

            drawLine(vertices[0], vertices[1], color);
        }
        this.renderer.end();
    }

    private void drawUnit(Unit unit, SpriteBatch batch, float alpha) {
        // This shared rectangle is overwritten here, and its contents belong to this unit only
        // while the method runs.
        Rectangle rect = GdxHelper.SHARED_RECTANGLE;
        boolean shaking = false;

        Color unitColor = COLOR_UNIT_BOX;
        Bag bag = unit.getComponent(Bag.class);
        Mob mob = unit.getComponent(Mob.class);
        Digger digger = unit.getComponent(Digger.class);

        // The first matching kind sets the colour. Only bags, diggers and monsters can shake,
        // driven by jittering, angry and hobbin respectively.
        if (DiggerUnitHelper.isEmerald(unit)) {
            unitColor = COLOR_EMERALD;
        }
        else if (DiggerUnitHelper.isBag(unit)) {
            unitColor = COLOR_BAG;
            shaking = bag.jittering;
        }
        else if (DiggerUnitHelper.isDigger(unit)) {
            unitColor = COLOR_DIGGER;
            shaking = digger.angry;
        }
        else if (DiggerUnitHelper.isMonster(unit)) {
            unitColor = COLOR_MOB;
            shaking = mob.hobbin;
        }

        Bounds bounds = unit.getComponent(Bounds.class);
        Move move = unit.getComponent(Move.class);
        // A unit without Bounds gets no box, and because rect is then not set for it, no
        // orientation line either.
        if (bounds != null) {
            rect.set(bounds.x - bounds.halfWidth, bounds.y - bounds.halfHeight, bounds.width, bounds.height);
            this.renderer.begin(ShapeRenderer.ShapeType.Line);
            if (shaking) {
                // The shake offset is Math.random() × 0.1 − 0.05, so the box moves by up to 0.05
                // cell on each axis; a random value of 0.7 gives +0.02.
                rect.x += (float) (Math.random() * 0.1f - 0.1f / 2f);
                rect.y += (float) (Math.random() * 0.1f - 0.1f / 2f);

            }
            drawRect(rect, unitColor);

            // A digging unit gets a second box, drawn after GdxHelper.expand with −0.2.
            if (move != null && move.digging) {
                GdxHelper.expand(rect, -0.2f);
                drawRect(rect, unitColor);
            }
            this.renderer.end();
        }

        Orientation orientation = unit.getComponent(Orientation.class);
        if (orientation != null && bounds != null) {
            // Both ends start at the box centre, then the facing direction's align moves the far
            // end onto the box, giving a line from the centre toward where the unit faces.
            GdxHelper.getCenter(rect, vertices[0]);
            GdxHelper.getCenter(rect, vertices[1]);
            orientation.dir.align(rect, vertices[1]);
            this.renderer.begin(ShapeRenderer.ShapeType.Line);
            drawLine(vertices[0], vertices[1], unitColor);
            this.renderer.end();
        }

        // A unit's own path is drawn in the same colour as the drag path.
        Path pathComponent = unit.getComponent(Path.class);
        if (pathComponent != null) {
            drawPath(pathComponent.cells, COLOR_PATH);
        }
    }


    private void drawCell(Cell c, SpriteBatch batch, float alpha) {
        c.getRect(this.rect);

        // draw cell border
        this.renderer.begin(ShapeRenderer.ShapeType.Line);
        drawRect(this.rect, COLOR_CELL_BOX);
        this.renderer.end();

        // draw cell content
        if (!c.isEmpty()) {
            c.getContentRect(this.rect);
            this.renderer.begin(ShapeRenderer.ShapeType.FilledRectangle);
            this.renderer.filledRect(this.rect.x, this.rect.y, this.rect.width, this.rect.height);
            this.renderer.end();
        }

        // draw edges and links to open sibling cells
        this.renderer.begin(ShapeRenderer.ShapeType.Line);
        // Drawing the content may have replaced rect, so the full cell rectangle is read again
        // before it is inset.
        c.getRect(this.rect);
        GdxHelper.expand(this.rect, -EDGE_OFFSET);
        for (Dir dir : Dir.values()) {
            if (c.isEdgeAt(dir)) {
                // Each wall runs between two points aligned on the inset rectangle, using dir with
                // its counter-clockwise neighbour and then with its clockwise neighbour.
                drawLine(dir.align(this.rect, this.vertices[0], dir.rotateCcw()),
                        dir.align(this.rect, this.vertices[1], dir.rotateCw()),
                        COLOR_EDGE);
            }
        }

        for (Dir dir : Dir.values()) {
            // Each open sibling is linked to this cell centre to centre.
            Cell sibCell = c.getOpenSiblingCell(dir);
            if (sibCell != null) {
                this.vertices[0].x = c.x;
                this.vertices[0].y = c.y;
                this.vertices[1].x = sibCell.x;
                this.vertices[1].y = sibCell.y;
                drawLine(this.vertices[0], this.vertices[1], COLOR_OPEN_SIBLING_CELL_LINK);
            }
        }

        this.renderer.end();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Advances the world simulation by the frame delta.
        this.worldApi.updateWorld(delta);
    }

    @Override
    public boolean keyDown(int keycode) {
        Dir dir = null;

        Unit unit = worldApi.getDiggerUnit();
        // Arrow keys choose a move direction; P prints the world to the debug log and SPACE makes
        // the digger shoot, and neither of these moves it.
        switch (keycode) {
            case Input.Keys.UP:
                dir = Dir.N;
                break;
            case Input.Keys.DOWN:
                dir = Dir.S;
                break;
            case Input.Keys.LEFT:
                dir = Dir.W;
                break;
            case Input.Keys.RIGHT:
                dir = Dir.E;
                break;
            case Input.Keys.P:
                if (log.isDebugEnabled()) {
                    log.debug("\r\n" + worldApi.getWorld().prettyPrint());
                }
                dir = null;
                break;

            case Input.Keys.SPACE:
                if (unit != null) {
                    unit.postMessage(ShootMessage.class);
                }
                dir = null;
                break;
        }

        if (dir != null && unit != null) {
            // Only arrow keys reach this point with a direction, and only when a digger unit
            // exists.
            unit.postMessage(MoveMessage.class).dir = dir; // pass the direction to the digger unit
        }

        return super.keyDown(keycode);
    }

    @Override
    public boolean keyUp(int keycode) {
        Dir dir = null;

        // stop movement
        switch (keycode) {
            case Input.Keys.UP:
                dir = Dir.N;
                break;
            case Input.Keys.DOWN:
                dir = Dir.S;
                break;
            case Input.Keys.LEFT:
                dir = Dir.W;
                break;
            case Input.Keys.RIGHT:
                dir = Dir.E;
                break;
        }

        if (dir != null) {
            Unit unit = worldApi.getDiggerUnit();
            if (unit != null) {
                unit.postMessage(StopMessage.class);
            }
        }

        return super.keyUp(keycode);
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // A press outside the world bounds is not consumed and leaves the drag start unchanged.
        if(updateTouchPoint(x, y)) {
            this.touchDownPoint.set(touchPoint);
            return true;
        }

        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {

        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if (updateTouchPoint(x, y)) {
            World world = this.worldApi.getWorld();
            // The start cell comes from the press and the end cell from the current finger
            // position; each drag event recomputes the whole path.
            Cell cell0 = world.getCell(this.touchDownPoint.x, this.touchDownPoint.y);
            Cell cell1 = world.getCell(this.touchPoint.x, this.touchPoint.y);

            final boolean diggingPath = false;
            // When no path is found, the list is cleared so no earlier path stays on screen.
            if (!worldApi.findPath(cell0, cell1, null, diggingPath, this.path)) {
                path.clear();
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean touchMoved(int x, int y) {
        return false;
    }

    private boolean updateTouchPoint(int x, int y) {
        // Converts screen pixels to cell units with fixed offsets: x = 126 gives 126 / 42 − 1.5 =
        // 1.5, and y = 84 gives 84 / 42 − 0.69 = 1.31.
        this.touchPoint.x = x / CELL_SIZE - 1.5f;
        this.touchPoint.y = y / CELL_SIZE - 0.69f;

        // Returns true only when the converted point lies inside the world's bounds; touchPoint is
        // updated in both cases.
        return this.worldApi.getWorld().getBounds().contains(this.touchPoint.x, this.touchPoint.y);
    }

    @Override
    public void cellEdgeDestroyed(Cell cell, Dir dir) {
        log.debug("cellEdgeDestroyed, cell=" + cell + ", dir=" + dir);
    }

    @Override
    public void cellExcavated(Cell cell, Dir dir) {
        log.debug("cellExcavated, cell=" + cell + ", dir=" + dir);

    }

    @Override
    public void cellEmptied(Cell cell) {
        log.debug("cellEmptied, cell=" + cell);
    }
}
