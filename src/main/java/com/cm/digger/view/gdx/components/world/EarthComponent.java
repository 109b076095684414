/*
 * Draws the diggable earth of the current world into one texture and keeps it in step with
 * digging. Resources are built in two steps, always on the GDX thread: initResources loads the
 * background region, corner masks and scratch pixmaps, then buildWorldTexture renders every
 * 42-pixel cell into the texture. Each cell is drawn into the shared pmCell pixmap and pasted at
 * (x*42, y*42); corner stamps are then written straight into the texture. The world callbacks
 * repaint only the cell that changed. Pausing frees every resource, and resuming or a navigation
 * change rebuilds them from the current world.
 */
package com.cm.digger.view.gdx.components.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.api.world.WorldUpdateListener;
import com.cm.digger.helpers.PixmapHelper;
import com.cm.digger.model.player.NavigationType;
import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;
import com.cm.digger.model.world.World;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxContextGameListener;
import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.GdxHelper;
import lorvario.context.impl.annotations.Autowired;

public class EarthComponent extends AbstractWorldComponent implements WorldUpdateListener, GdxContextGameListener {
    /**
     * Radius of the excavation ring in pixels, equal to the cell size, so a penetration of 0.5
     * pushes the ring 21 pixels into the cell.
     */
    private int outlineCircleRadius = 42;
    /**
     * The transparent disc is 3 pixels smaller than the coloured one (42 - 3 = 39), which leaves a
     * 3-pixel outline ring.
     */
    private int innerOutlineCircleRadiusDelta = 3;
    /**
     * A corner is rounded off only when both adjacent excavation offsets exceed this many pixels.
     */
    private int minRequiredExcavationInPixels = 2;

    @Autowired
    public GdxContextGame game;

    @Autowired
    public GdxFactory gdxFactory;

    @Autowired
    public PlayerApi playerApi;

    /**
     * Set in loadWorldResources before initResources reads it to build the name of the corner-mask
     * region.
     */
    private String currentLocationName = null;

    /**
     * Fixed 1024x512 texture that holds the whole digging area; it stays null until the resources
     * are built and again after they are freed.
     */
    private Texture worldTextureToRender;
    /**
     * Covers only the top-left area of the texture that is actually painted (630x420), so the
     * unused texture space is never drawn.
     */
    private TextureRegion trToRender;

    /**
     * A single reused 42x42 scratch pixmap: renderCell fills and returns this same object, so its
     * contents are only valid until the next renderCell call.
     */
    private Pixmap pmCell;
    /**
     * The 36x36 interior of a cell, which is the cell minus its 3-pixel border on each side;
     * excavation circles are cut out here.
     */
    private Pixmap pmCellInner;
    /**
     * A 3x3 square in the outline colour, stamped inside an open corner of an empty cell.
     */
    private Pixmap pmOutlineEdge;
    /**
     * A 6x6 transparent square that is centred on a corner point shared by four cells, so it
     * erases 3 pixels into each of them.
     */
    private Pixmap pmEmptyCrossingEdge;

    /**
     * Pixmap copy of the background region; each cell samples its 42x42 block from it at the
     * cell's pixel offset.
     */
    private Pixmap digginagArea;
    public TextureRegion diggingAreaTextureRegion;

    /**
     * Only the W mask is loaded; N, E and S are derived from it by rotating it clockwise again and
     * again.
     */
    private Pixmap maskCellEdgeOutlineN;
    private Pixmap maskCellEdgeOutlineW;
    private Pixmap maskCellEdgeOutlineE;
    private Pixmap maskCellEdgeOutlineS;

    /**
     * Zero alpha: while blending is None, filling with this colour erases pixels rather than
     * leaving them unchanged.
     */
    private static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);
    /**
     * Parsed from the location's comma-separated 0-255 RGB string each time resources are loaded.
     */
    private Color OUTLINE_COLOR;
    public TextureRegion maskCellEdgeOutlineWTextureRegion;

    /**
     * Lets loadWorldResources queue itself on the game's task list when it is called from another
     * thread.
     */
    private Runnable loadWorldResourcesRunnable = new Runnable() {
        @Override
        public void run() {
            loadWorldResources();
        }
    };

    @Override
    public void init() {
        // Registers for world and game lifecycle events; if there is no world yet, nothing is
        // built and draw renders nothing until loadWorldResources runs.
        super.init();
        worldApi.addWorldUpdateListener(this);
        game.addListener(this);

        if (worldApi.getWorld() != null) {
            loadWorldResources();
        }
    }

    @Override
    public void destroy() {
        // Unregisters both listeners before freeing the pixmaps, the reverse of the order in init.
        worldApi.removeWorldUpdateListener(this);
        game.removeListener(this);
        destroyWorldResources();
        super.destroy();
    }

    @Override
    public void destroyWorldResources() {
        if (pmCell != null) {
            pmCell.dispose();
            pmCell = null;
        }

        if (pmCellInner != null) {
            pmCellInner.dispose();
            pmCellInner = null;
        }

        if (pmEmptyCrossingEdge != null) {
            pmEmptyCrossingEdge.dispose();
            pmEmptyCrossingEdge = null;
        }

        if (pmOutlineEdge != null) {
            pmOutlineEdge.dispose();
            pmOutlineEdge = null;
        }

        if (worldTextureToRender != null) {
            worldTextureToRender.dispose();
            worldTextureToRender = null;
            // The region points into the texture, so it is cleared along with it, and draw then
            // skips rendering.
            trToRender = null;
        }

        if (digginagArea != null) {
            digginagArea.dispose();
            digginagArea = null;
        }

        if (maskCellEdgeOutlineS != null) {
            maskCellEdgeOutlineS.dispose();
            maskCellEdgeOutlineS = null;
        }

        if (maskCellEdgeOutlineN != null) {
            maskCellEdgeOutlineN.dispose();
            maskCellEdgeOutlineN = null;
        }

        if (maskCellEdgeOutlineE != null) {
            maskCellEdgeOutlineE.dispose();
            maskCellEdgeOutlineE = null;
        }

        if (maskCellEdgeOutlineW != null) {
            maskCellEdgeOutlineW.dispose();
            maskCellEdgeOutlineW = null;
        }

        diggingAreaTextureRegion = null;
        maskCellEdgeOutlineWTextureRegion = null;
    }

    @Override
    public void loadWorldResources() {
        // Texture creation and upload need the GDX thread, so a call from any other thread only
        // queues the runnable, which calls this method again on the right thread.
        if (!GdxHelper.isGdxThread()) {
            game.addTask(loadWorldResourcesRunnable);
        } else {
            assert worldApi.getWorld() != null;
            currentLocationName = worldApi.getWorld().level.location.locationInfo.name;

            assert currentLocationName != null;

            // For example "200,150,100" becomes the colour (0.784, 0.588, 0.392, 1), since each
            // part is divided by 255.
            String outlineColorString = worldApi.getWorld().level.location.locationInfo.outlineColor;
            String[] parts = outlineColorString.split(",");
            assert parts.length == 3;
            OUTLINE_COLOR = new Color(Float.parseFloat(parts[0]) / 255f, Float.parseFloat(parts[1]) / 255f, Float.parseFloat(parts[2]) / 255f, 1f);

            // OUTLINE_COLOR has to be set before this call because initResources fills
            // pmOutlineEdge with it, and initResources has to run before buildWorldTexture, which
            // reads the region, the masks and pmCell.
            initResources();
            buildWorldTexture();
        }
    }

    /**
     * The navigation type changes the horizontal offset of the digging area region, so the whole
     * texture is rebuilt.
     */
    public void navigationChanged() {
        if (worldApi.getWorld() != null) {
            loadWorldResources();
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (trToRender != null) {
            batch.draw(trToRender, x, y);
        }
    }

    @Override
    public void cellEdgeDestroyed(Cell cell, Dir dir) {
        if (worldTextureToRender != null) {
            pmCell = renderCell(cell);
            worldTextureToRender.draw(pmCell, cell.x * 42, cell.y * 42);

            World world = worldApi.getWorld();
            if (world != null) {
                drawCellOutlines(world, cell);
                drawCrossingEdges(world, cell);
            }
        }
    }

    @Override
    public void cellExcavated(Cell cell, Dir dir) {
        if (worldTextureToRender != null) {
            pmCell = renderCell(cell);
            worldTextureToRender.draw(pmCell, cell.x * 42, cell.y * 42);

            World world = worldApi.getWorld();
            if (world != null) {
                drawCrossingEdges(world, cell);
            }
        }
    }

    @Override
    public void cellEmptied(Cell cell) {
        if (worldTextureToRender != null) {
            pmCell = renderCell(cell);
            worldTextureToRender.draw(pmCell, cell.x * 42, cell.y * 42);

            World world = worldApi.getWorld();
            if (world != null) {
                drawCrossingEdges(world, cell);
            }
        }
    }

    private void initResources() {
        // Frees the previous set first, so a reload replaces all pixmaps instead of keeping the
        // old ones alive.
        destroyWorldResources();

        String regionName = "ui-game-" + worldApi.getWorld().level.location.locationInfo.name + ">DiggingArea";

        diggingAreaTextureRegion = gdxFactory.getTextureRegion(regionName);
        // The region starts 1 pixel in for the default layout; LEFT moves it to 170 and BOTH to
        // 85.
        int offsetDiggingAreaX = 1;

        assert playerApi != null;
        // The stored entry value is compared with the enum's string form, so a value that matches
        // neither LEFT nor BOTH keeps the offset at 1.
        String navigationTypeValue = (String) playerApi.getNavigationTypeEntry().getValue();
        if (NavigationType.LEFT.toString().equals(navigationTypeValue)) {
            offsetDiggingAreaX += 169;
        } else if (NavigationType.BOTH.toString().equals(navigationTypeValue)) {
            offsetDiggingAreaX += 84;
        }

        // 630x420 is exactly 15 by 10 cells of 42 pixels, taken 2 pixels down from the region's
        // top.
        diggingAreaTextureRegion.setRegion(offsetDiggingAreaX, 2, 630, 420);

        digginagArea = PixmapHelper.getPixmapFromTextureRegion(diggingAreaTextureRegion);

        String regionNameMaskWestOutline = "ui-game-common>" + currentLocationName + "MaskCellContentCornerW";
        maskCellEdgeOutlineWTextureRegion = gdxFactory.getTextureRegion(regionNameMaskWestOutline);
        maskCellEdgeOutlineW = PixmapHelper.getPixmapFromTextureRegion(maskCellEdgeOutlineWTextureRegion);

        // Each rotation works on the previous result, so N is W turned once, E is W turned twice,
        // and S is W turned three times; this order cannot change.
        maskCellEdgeOutlineN = PixmapHelper.rotatePixmapClockwise(maskCellEdgeOutlineW);
        maskCellEdgeOutlineE = PixmapHelper.rotatePixmapClockwise(maskCellEdgeOutlineN);
        maskCellEdgeOutlineS = PixmapHelper.rotatePixmapClockwise(maskCellEdgeOutlineE);

        pmCell = new Pixmap(42, 42, Pixmap.Format.RGBA8888);
        // 36 = 42 - 2*3, the cell without its 3-pixel border on both sides.
        pmCellInner = new Pixmap(36, 36, Pixmap.Format.RGBA8888);
        pmEmptyCrossingEdge = new Pixmap(6, 6, Pixmap.Format.RGBA8888);
        pmEmptyCrossingEdge.setColor(TRANSPARENT_COLOR);
        pmEmptyCrossingEdge.fill();
        pmOutlineEdge = new Pixmap(3, 3, Pixmap.Format.RGBA8888);
        pmOutlineEdge.setColor(OUTLINE_COLOR);
        pmOutlineEdge.fill();
    }

    private void buildWorldTexture() {
        World world = worldApi.getWorld();
        if (world != null) {
            // A temporary pixmap the size of the region (630x420); all cells are composed here
            // first and uploaded to the texture in one draw.
            Pixmap pixmap = new Pixmap(diggingAreaTextureRegion.getRegionWidth(), diggingAreaTextureRegion.getRegionHeight(), Pixmap.Format.RGBA8888);
            for (Cell cell : world.cells) {
                pmCell = renderCell(cell);
                pixmap.drawPixmap(pmCell, cell.x * 42, cell.y * 42, 0, 0, 42, 42);
            }

            worldTextureToRender = new Texture(1024, 512, Pixmap.Format.RGBA8888);

            worldTextureToRender.draw(pixmap, 0, 0);

            trToRender = new TextureRegion(worldTextureToRender, 0, 0, pixmap.getWidth(), pixmap.getHeight());

            // Once the pixmap has been drawn into the texture it is no longer needed, so it is
            // disposed right away.
            pixmap.dispose();

            // A second pass after every cell is placed: corner stamps reach 3 pixels into
            // neighbouring cells, so they would be overwritten if a neighbour were pasted later.
            for (Cell cell : world.cells) {
                drawCellOutlines(world, cell);
                drawCrossingEdges(world, cell);
            }
        }
    }

    private Pixmap renderCell(Cell cell) {
        // Pixmap.setBlending is global, and None makes fills and copies replace pixels together
        // with their alpha, which the transparent erases depend on; SourceOver is restored before
        // returning.
        Pixmap.setBlending(Pixmap.Blending.None);
        int cellOffsetX = cell.x * 42;
        int cellOffsetY = cell.y * 42;

        pmCell.setColor(TRANSPARENT_COLOR);
        pmCell.fill();

        // An empty cell stays transparent except for 3-pixel outline strips along the edges it
        // still has.
        if (cell.isEmpty()) {
            drawEdgeOutlines(cell, pmCell, cellOffsetX, cellOffsetY);
        } else {
            pmCell.drawPixmap(digginagArea, 0, 0, cellOffsetX, cellOffsetY, 42, 42);
            // A cell that is partly dug gets its interior copied out, cut into there, and copied
            // back at (3,3), so the circles never touch the 3-pixel border.
            if (!cell.isFilled()) {
                pmCellInner.drawPixmap(pmCell, 0, 0, 3, 3, 36, 36);
                for (Dir dir : Dir.values()) {
                    float penetration = cell.excavation[dir.index];
                    // Below 0.2 nothing is cut, and the smallest ring that is cut moves in
                    // (int)(42*0.2) = 8 pixels.
                    if (penetration > 0.2) {
                        drawExcavationCircle(dir, penetration, pmCellInner);
                        drawExcavationEdge(dir, penetration, pmCell);
                    }
                }

                fillCornerCircles(cell, pmCellInner);

                pmCell.drawPixmap(pmCellInner, 3, 3);
            }

            // Each side without an edge loses its border strip; a filled cell, or a dug cell whose
            // excavation on that side is under 0.2, then gets the mask blended over that side with
            // SourceOver.
            for (Dir dir : Dir.values()) {
                if (!cell.isEdgeAt(dir)) {
                    clearEdgeStrip(dir, pmCell);
                    if (cell.isFilled() || (cell.isDigged() && cell.getExcavation(dir) < 0.2)) {
                        Pixmap.setBlending(Pixmap.Blending.SourceOver);
                        drawMaskEdge(dir, pmCell);
                        Pixmap.setBlending(Pixmap.Blending.None);
                    }
                }
            }
        }
        Pixmap.setBlending(Pixmap.Blending.SourceOver);
        return pmCell;
    }

    /**
     * For each corner of the cell, a transparent 6x6 patch centred on the corner point is stamped
     * into the texture, but only when the cell, its two neighbours on that corner and the diagonal
     * cell all lack the edges meeting there.
     */
    private void drawCrossingEdges(World world, Cell cell) {
        if (cell.isEmpty()) {
        }

        // NW corner: for cell (2,1) the patch covers x 81..86 and y 39..44, which is 3 pixels on
        // each side of the point (84, 42).
        if (!cell.isEdgeAt(Dir.W) && !cell.isEdgeAt(Dir.N)) {
            Cell siblingW = world.findSiblingCell(cell, Dir.W);
            if (siblingW != null && !siblingW.isEdgeAt(Dir.N)) {
                Cell siblingN = world.findSiblingCell(cell, Dir.N);
                if (siblingN != null && !siblingN.isEdgeAt(Dir.W)) {
                    Cell siblingNW = world.findSiblingCell(siblingN, Dir.W);
                    if (siblingNW != null && !siblingNW.isEdgeAt(Dir.E) && !siblingNW.isEdgeAt(Dir.S)) {
                        int x = cell.x * 42 - 3;
                        int y = cell.y * 42 - 3;

                        worldTextureToRender.draw(pmEmptyCrossingEdge, x, y);
                    }
                }
            }
        }

        // NE corner: the same test mirrored, with the patch centred on the point (x*42+42, y*42).
        if (!cell.isEdgeAt(Dir.E) && !cell.isEdgeAt(Dir.N)) {
            Cell siblingE = world.findSiblingCell(cell, Dir.E);
            if (siblingE != null && !siblingE.isEdgeAt(Dir.N)) {
                Cell siblingN = world.findSiblingCell(cell, Dir.N);
                if (siblingN != null && !siblingN.isEdgeAt(Dir.E)) {
                    Cell siblingNE = world.findSiblingCell(siblingN, Dir.E);
                    if (siblingNE != null && !siblingNE.isEdgeAt(Dir.W) && !siblingNE.isEdgeAt(Dir.S)) {
                        int x = cell.x * 42 + 42 - 3;
                        int y = cell.y * 42 - 3;

                        worldTextureToRender.draw(pmEmptyCrossingEdge, x, y);
                    }
                }
            }
        }

        // SW corner: the test mirrored vertically, with the patch centred on the point (x*42,
        // y*42+42).
        if (!cell.isEdgeAt(Dir.S) && !cell.isEdgeAt(Dir.W)) {
            Cell siblingW = world.findSiblingCell(cell, Dir.W);
            if (siblingW != null && !siblingW.isEdgeAt(Dir.S)) {
                Cell siblingS = world.findSiblingCell(cell, Dir.S);
                if (siblingS != null && !siblingS.isEdgeAt(Dir.W)) {
                    Cell siblingSW = world.findSiblingCell(siblingS, Dir.W);
                    if (siblingSW != null && !siblingSW.isEdgeAt(Dir.E) && !siblingSW.isEdgeAt(Dir.N)) {
                        int x = cell.x * 42 - 3;
                        int y = cell.y * 42 + 42 - 3;

                        worldTextureToRender.draw(pmEmptyCrossingEdge, x, y);
                    }
                }
            }
        }

        // SE corner: the patch is centred on the point (x*42+42, y*42+42).
        if (!cell.isEdgeAt(Dir.S) && !cell.isEdgeAt(Dir.E)) {
            Cell siblingE = world.findSiblingCell(cell, Dir.E);
            if (siblingE != null && !siblingE.isEdgeAt(Dir.S)) {
                Cell siblingS = world.findSiblingCell(cell, Dir.S);
                if (siblingS != null && !siblingS.isEdgeAt(Dir.E)) {
                    Cell siblingSE = world.findSiblingCell(siblingS, Dir.E);
                    if (siblingSE != null && !siblingSE.isEdgeAt(Dir.W) && !siblingSE.isEdgeAt(Dir.N)) {
                        int x = cell.x * 42 + 42 - 3;
                        int y = cell.y * 42 + 42 - 3;

                        worldTextureToRender.draw(pmEmptyCrossingEdge, x, y);
                    }
                }
            }
        }
    }

    /**
     * Only empty cells get this. In each corner where the cell has neither edge but a neighbour's
     * edge runs into that corner, a 3x3 outline square is stamped inside the cell's corner, so the
     * neighbour's outline ends cleanly.
     */
    private void drawCellOutlines(World world, Cell cell) {
        boolean drawSpecialOutline = false;

        if (cell.isEmpty() && !cell.isEdgeAt(Dir.N) && !cell.isEdgeAt(Dir.W)) {
            Cell siblingW = world.findSiblingCell(cell, Dir.W);
            if (siblingW != null && siblingW.isEdgeAt(Dir.N)) {
                drawSpecialOutline = true;
            }

            Cell siblingN = world.findSiblingCell(cell, Dir.N);
            if (siblingN != null && siblingN.isEdgeAt(Dir.W)) {
                drawSpecialOutline = true;
            }

            if (drawSpecialOutline) {
                int x = cell.x * 42;
                int y = cell.y * 42;

                worldTextureToRender.draw(pmOutlineEdge, x, y);
                // The flag is reset after each stamp so that one corner's result does not carry
                // over to the next corner.
                drawSpecialOutline = false;
            }
        }

        if (cell.isEmpty() && !cell.isEdgeAt(Dir.N) && !cell.isEdgeAt(Dir.E)) {
            Cell siblingE = world.findSiblingCell(cell, Dir.E);
            if (siblingE != null && siblingE.isEdgeAt(Dir.N)) {
                drawSpecialOutline = true;
            }

            Cell siblingN = world.findSiblingCell(cell, Dir.N);
            if (siblingN != null && siblingN.isEdgeAt(Dir.E)) {
                drawSpecialOutline = true;
            }

            if (drawSpecialOutline) {
                int x = cell.x * 42 + 42 - 3;
                int y = cell.y * 42;

                worldTextureToRender.draw(pmOutlineEdge, x, y);
                drawSpecialOutline = false;
            }
        }

        if (cell.isEmpty() && !cell.isEdgeAt(Dir.S) && !cell.isEdgeAt(Dir.W)) {
            Cell siblingW = world.findSiblingCell(cell, Dir.W);
            if (siblingW != null && siblingW.isEdgeAt(Dir.S)) {
                drawSpecialOutline = true;
            }

            Cell siblingS = world.findSiblingCell(cell, Dir.S);
            if (siblingS != null && siblingS.isEdgeAt(Dir.W)) {
                drawSpecialOutline = true;
            }

            if (drawSpecialOutline) {
                int x = cell.x * 42;
                int y = cell.y * 42 + 42 - 3;

                worldTextureToRender.draw(pmOutlineEdge, x, y);
                drawSpecialOutline = false;
            }
        }

        if (cell.isEmpty() && !cell.isEdgeAt(Dir.S) && !cell.isEdgeAt(Dir.E)) {
            Cell siblingE = world.findSiblingCell(cell, Dir.E);
            if (siblingE != null && siblingE.isEdgeAt(Dir.S)) {
                drawSpecialOutline = true;
            }

            Cell siblingS = world.findSiblingCell(cell, Dir.S);
            if (siblingS != null && siblingS.isEdgeAt(Dir.E)) {
                drawSpecialOutline = true;
            }

            if (drawSpecialOutline) {
                int x = cell.x * 42 + 42 - 3;
                int y = cell.y * 42 + 42 - 3;

                worldTextureToRender.draw(pmOutlineEdge, x, y);
            }
        }
    }

    /**
     * Paints a 3-pixel strip in the outline colour along each side where the cell has an edge; W
     * and E strips run the full 42-pixel height, N and S strips the full width.
     */
    private void drawEdgeOutlines(Cell cell, Pixmap pixmap, int cellOffsetX, int cellOffsetY) {
        for (Dir dir : Dir.values()) {
            if (cell.isEdgeAt(dir)) {
                int x1, x2, y1, y2;
                switch (dir) {
                    case W:
                        x1 = 0;
                        x2 = 3;
                        y1 = 0;
                        y2 = 42;
                        break;

                    case E:
                        x1 = 42 - 3;
                        x2 = 42;
                        y1 = 0;
                        y2 = 42;
                        break;

                    case N:
                        x1 = 0;
                        x2 = 42;
                        y1 = 0;
                        y2 = 3;
                        break;

                    case S:
                        x1 = 0;
                        x2 = 42;
                        y1 = 42 - 3;
                        y2 = 42;
                        break;

                    default:
                        return;
                }
                pixmap.setColor(OUTLINE_COLOR);
                pixmap.fillRectangle(x1, y1, x2 - x1, y2 - y1);
            }
        }
    }

    /**
     * The ring's centre starts outside the interior on the side of dir and moves inward by
     * radius*penetration. For W at 0.5: offset 21, centre x = -42+21-2 = -23, y = 18; the
     * transparent disc reaches x = 16 and the ring covers x 16..19.
     */
    private void drawExcavationCircle(Dir dir, float penetration, Pixmap pixmap) {
        int offsetExcavationInPixels = (int) (outlineCircleRadius * penetration);

        int x, y;
        switch (dir) {
            case W:
                x = -outlineCircleRadius + offsetExcavationInPixels - 2;
                y = pixmap.getHeight() / 2;
                break;

            case E:
                x = 42 + outlineCircleRadius - offsetExcavationInPixels - 4;
                y = pixmap.getHeight() / 2;
                break;

            case N:
                x = pixmap.getWidth() / 2;
                y = -outlineCircleRadius + offsetExcavationInPixels - 2;
                break;

            case S:
                x = pixmap.getWidth() / 2;
                y = 42 + outlineCircleRadius - offsetExcavationInPixels - 4;
                break;

            default:
                return;
        }

        pixmap.setColor(OUTLINE_COLOR);
        // The coloured disc first, then a smaller transparent disc over it, which leaves only the
        // ring and erases the dug area inside it.
        pixmap.fillCircle(x, y, outlineCircleRadius);
        pixmap.setColor(TRANSPARENT_COLOR);
        pixmap.fillCircle(x, y, outlineCircleRadius - innerOutlineCircleRadiusDelta);
    }

    /**
     * Extends the outline along the two sides parallel to the digging direction, from the open
     * side inward by penetration*42 pixels. For W at 0.5: offset 21, so strips 3 pixels thick
     * cover x 0..17 along the top and bottom.
     */
    private void drawExcavationEdge(Dir dir, float penetration, Pixmap pixmap) {
        int x1Start = 0, x1End = 42, x2Start = 0, x2End = 0;
        int y1Start = 0, y1End = 3, y2Start = 42 - 3, y2End = 42;
        // This method is only called when penetration > 0.2, so the offset is at least 8 and every
        // strip length stays positive, at least 5 pixels.
        int offsetExcavationInPixels = (int) (penetration * 42);

        switch (dir) {
            case W:
                x1Start = 0;
                x1End = offsetExcavationInPixels - 3;
                y1Start = 0;
                y1End = 3;

                x2Start = 0;
                x2End = offsetExcavationInPixels - 3;
                y2Start = 42 - 3;
                y2End = 42;
                break;

            case E:
                // E and S strips start at 42 - offset + 4, so at 0.5 they cover 25..41.
                x1Start = 42 - offsetExcavationInPixels + 4;
                x1End = 42;
                y1Start = 0;
                y1End = 3;

                x2Start = 42 - offsetExcavationInPixels + 4;
                x2End = 42;
                y2Start = 42 - 3;
                y2End = 42;
                break;

            case N:
                x1Start = 0;
                x1End = 3;
                y1Start = 0;
                y1End = offsetExcavationInPixels - 3;

                x2Start = 42 - 3;
                x2End = 42;
                y2Start = 0;
                y2End = offsetExcavationInPixels - 3;
                break;

            case S:
                x1Start = 0;
                x1End = 3;
                y1Start = 42 - offsetExcavationInPixels + 4;
                y1End = 42;

                x2Start = 42 - 3;
                x2End = 42;
                y2Start = 42 - offsetExcavationInPixels + 4;
                y2End = 42;
                break;

            default:
                return;
        }

        pixmap.setColor(OUTLINE_COLOR);
        pixmap.fillRectangle(x1Start, y1Start, x1End - x1Start, y1End - y1Start);
        pixmap.fillRectangle(x2Start, y2Start, x2End - x2Start, y2End - y2Start);
    }

    /**
     * Rounds off an interior corner when both of its adjacent directions are dug in, using a
     * transparent disc centred on that corner of the 36x36 interior. Its radius is the hypotenuse
     * of the two offsets minus 6; for ow = on = 21 that is (int) 29.7 - 6 = 23.
     */
    private void fillCornerCircles(Cell cell, Pixmap pixmap) {
        int ow = (int) (outlineCircleRadius * cell.excavation[Dir.W.index]);
        int oe = (int) (outlineCircleRadius * cell.excavation[Dir.E.index]);
        int on = (int) (outlineCircleRadius * cell.excavation[Dir.N.index]);
        int os = (int) (outlineCircleRadius * cell.excavation[Dir.S.index]);

        pixmap.setColor(TRANSPARENT_COLOR);

        if (ow > minRequiredExcavationInPixels && on > minRequiredExcavationInPixels) {
            pixmap.fillCircle(0, 0, (int) (Math.sqrt(ow * ow + on * on)) - 6);
        }

        if (oe > minRequiredExcavationInPixels && on > minRequiredExcavationInPixels) {
            pixmap.fillCircle(36, 0, (int) (Math.sqrt(on * on + oe * oe)) - 6);
        }

        if (ow > minRequiredExcavationInPixels && os > minRequiredExcavationInPixels) {
            pixmap.fillCircle(0, 36, (int) (Math.sqrt(ow * ow + os * os)) - 6);
        }

        if (oe > minRequiredExcavationInPixels && os > minRequiredExcavationInPixels) {
            pixmap.fillCircle(36, 36, (int) (Math.sqrt(oe * oe + os * os)) - 6);
        }
    }

    /**
     * Clears the 3-pixel border strip on one side. W and E strips cover only y 3..38 and N and S
     * strips only x 3..38, so the four 3x3 corner squares are left as they were.
     */
    private void clearEdgeStrip(Dir dir, Pixmap pixmap) {
        int x1 = 0, x2 = 42, y1 = 3, y2 = 42 - 3;

        switch (dir) {
            case W:
                x2 = 3;
                break;

            case E:
                x1 = 42 - 3;
                break;

            case N:
                y1 = 0;
                y2 = 3;
                x1 = 3;
                x2 = 42 - 3;
                break;

            case S:
                y1 = 42 - 3;
                y2 = 42;
                x1 = 3;
                x2 = 42 - 3;
                break;

            default:
                return;
        }

        pixmap.setColor(TRANSPARENT_COLOR);
        pixmap.fillRectangle(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Places the mask on its side of the cell: W and N at the origin, E against the right edge and
     * S against the bottom edge. Each offset uses the mask's own size, because the rotated masks
     * have width and height swapped.
     */
    private void drawMaskEdge(Dir dir, Pixmap pixmap) {
        int offsetX = 0, offsetY = 0;
        Pixmap pxMask;
        switch (dir) {
            case W:
                pxMask = maskCellEdgeOutlineW;
                break;

            case E:
                pxMask = maskCellEdgeOutlineE;
                offsetX = 42 - pxMask.getWidth();
                break;

            case N:
                pxMask = maskCellEdgeOutlineN;
                break;

            case S:
                pxMask = maskCellEdgeOutlineS;
                offsetY = 42 - pxMask.getHeight();
                break;

            default:
                return;
        }
        pixmap.drawPixmap(pxMask, offsetX, offsetY);
    }

    /**
     * Of the lifecycle callbacks, only pause and resume do anything; the rest are left empty on
     * purpose.
     */
    @Override
    public void gdxGameInitBegin(GdxContextGame game) {

    }

    @Override
    public void gdxGameContextCreated(GdxContextGame game) {

    }

    @Override
    public void gdxGameContextInitialized(GdxContextGame game) {

    }

    @Override
    public void gdxGameInitEnd(GdxContextGame game) {

    }

    @Override
    public void gdxGameDestroyBegin(GdxContextGame game) {

    }

    @Override
    public void gdxGameDestroyEnd(GdxContextGame game) {

    }

    @Override
    public void gdxGamePaused(GdxContextGame game) {
        // Frees everything while paused; draw then renders nothing until the resources are
        // rebuilt.
        destroyWorldResources();
    }

    @Override
    public void gdxGameResumed(GdxContextGame game) {
        // Rebuilds from the world as it is now, so digging that happened before the pause is
        // shown; loadWorldResources queues the work if it is not on the GDX thread.
        if (worldApi.getWorld() != null) {
            loadWorldResources();
        }
    }
}
