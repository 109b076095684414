/*
 * Holds the level grid as a flat row-major array of cells plus per-run game state: progress
 * counters, score, mob spawning fields and finish flags. indexOf and xIndexOf/yIndexOf convert
 * between (x, y) and the flat index, and the sibling lookups build on them to find neighbours by
 * Dir or Quadrant, giving -1 or null off the grid. Float overloads map world coordinates to cells
 * through Cell.getCellIndex. assertState checks that width times height matches length and the
 * array size.
 */
package com.cm.digger.model.world;

import com.cm.digger.model.info.WorldInfo;
import com.cm.digger.model.level.Level;
import com.cm.digger.unit.components.Bounds;

import java.text.DecimalFormat;

import lorvario.common.gdx.unit.Unit;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.ToString;
import lorvario.util.lang.Writer2D;

public class World extends AbstractEntity {

    private static final long serialVersionUID = -5417071726072012153L;

    @ToString(skip = true)
    public Cell[] cells;

    /**
     * length must equal width * height and cells.length; the index helpers rely on it.
     */
    public int width, height, length;

    public Level.Completion completion;
    public boolean failed;

    public int stars;
    public int mobCountGenerated;
    public int mobCountDestroyed;
    public int mobSequenceCursor;
    public float mobStartSpawnDelay;
    public float mobRespawnDelay;
    public int maxScore;
    public int initialCompletedStars;
    public int initialArcadeBestScore;
    public int initialSurvivalBestrun;
    public int score;
    public int emeraldCount;
    public int emeraldCollectedCount;

    public float mobGenerateLastTime;

    public boolean diggerCollectedCherry;

    public MobType[] mobSequence;

    public PlayMode playMode;

    public int bagCount;

    public int awards;

    public int initialSurvivalScore;

    public int coins;

    @ToString(skip = true)
    public Level level;

    @ToString(skip = true)
    public WorldInfo info;

    /**
     * Returns index of cell at relative position (x;y), take care about size it self
     */
    public final int indexOf(int x, int y) {
        // No bounds check: with width 5, (2, 3) gives 17, and an x past the row end silently lands
        // in the next row.
        return y * width + x;
    }

    /**
     * Returns index x of given cell this.indexOf(x, y) = c
     */
    public final int xIndexOf(int c) {
        // Inverse of indexOf: with width 5, cell 17 gives x 2 and y 3.
        return c % width;
    }

    /**
     * Returns index y of given cell this.indexOf(x, y) = c
     */
    public final int yIndexOf(int c) {
        return c / width;
    }

    /**
     * Returns cell at (x; y) cells
     */
    public final Cell getCell(int x, int y) {
        // Off-grid coordinates either hit another cell or throw ArrayIndexOutOfBoundsException;
        // findCell checks first.
        return cells[indexOf(x, y)];
    }

    /**
     * Same as {@link #getCell(int, int)} but skips invalid (x;y) (returns null)
     */
    public final Cell findCell(int x, int y) {
        return isValidIndex(x, y) ? cells[indexOf(x, y)] : null;
    }

    public void setCell(Cell r, int x, int y) {
        cells[indexOf(x, y)] = r;
    }

    public String prettyPrint() {
        // Draws each cell as a 10 by 5 character block: edges as border lines, dots when filled,
        // and when dug each side's excavation as a percentage, with the cell's x and y in hex
        // written together in the middle.
        DecimalFormat f = new DecimalFormat("00");
        String separator = "+--------+";

        String separatorHorz = "+|||+";

        int w = separator.length();
        int h = separatorHorz.length();
        int wh = w / 2;
        int hh = h / 2;

        Writer2D writer = new Writer2D(width * w, height * h);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Cell c = getCell(x, y);
                writer.setOrigin(x * w, y * h);

                if (c.isEdgeAt(Dir.N)) {
                    writer.write(0, 0, separator);
                }
                if (c.isEdgeAt(Dir.S)) {
                    writer.write(0, h - 1, separator);
                }

                if (c.isEdgeAt(Dir.W)) {
                    writer.writeDown(0, 0, separatorHorz);
                }

                if (c.isEdgeAt(Dir.E)) {
                    writer.writeDown(w - 1, 0, separatorHorz);
                }

                if (c.isFilled()) {
                    writer.fill(1, 1, w - 2, h - 2, '.');
                } else if (c.isDigged()) {
                    // The 00 pattern pads to two digits, so an excavation of 0.05 prints as 05 and
                    // a full 1.0 as 100.
                    writer.writeCentered(wh, 1, f.format(c.getExcavation(Dir.N) * 100));
                    writer.writeCentered(wh, h - 2, f.format(c.getExcavation(Dir.S) * 100));
                    writer.write(1, hh, f.format(c.getExcavation(Dir.W) * 100));
                    writer.write(w - 3, hh, f.format(c.getExcavation(Dir.E) * 100));
                }

                String xy = Integer.toHexString(x) + Integer.toHexString(y);

                writer.writeCentered(wh, hh, xy);
            }
        }

        return writer.toString();
    }

    /**
     * Returns sibling cell for given cell index in specific direction
     */
    public Cell findSiblingCell(int c, Dir direction) {
        int s = getSiblingCellIndex(c, direction);
        return s == -1 ? null : cells[s];
    }

    /**
     * Returns index of sibling cell for index in specific direction
     */
    public int getSiblingCellIndex(int c, Dir direction) {
        // x and y are stepped separately, so moving W from column 0 yields -1 rather than wrapping
        // to the end of the previous row.
        int x = xIndexOf(c) + direction.vx;
        int y = yIndexOf(c) + direction.vy;
        return isValidIndex(x, y) ? indexOf(x, y) : -1;
    }

    public int getSiblingCellIndex(int c, Quadrant q) {
        int x = xIndexOf(c) + q.vx();
        int y = yIndexOf(c) + q.vy();
        return isValidIndex(x, y) ? indexOf(x, y) : -1;
    }

    public boolean isValidIndex(int x, int y) {
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    public boolean isValidIndexX(int x) {
        return x >= 0 && x < width;
    }

    public boolean isValidIndexY(int y) {
        return y >= 0 && y < height;
    }

    public boolean isValidIndex(int c) {
        return c >= 0 && c < length;
    }

    @Override
    public boolean assertState() {
        // Returns true so it can sit inside an assert; the checks run only with assertions
        // enabled.
        assert length == cells.length;
        assert width > 0;
        assert height > 0;
        assert width * height == length;
        for (int i = 0; i < length; i++) {
            Cell c = cells[i];
            assert c != null;
            c.assertState();
        }
        return true;
    }

    /**
     * Returns sibling cell, which must exist
     */
    public Cell getSiblingCell(Cell cell, Dir dir) {
        // No bounds check: a missing neighbour makes the index -1 and the array access throws.
        return cells[getSiblingCellIndex(cell.index, dir)];
    }

    public Cell findSiblingCell(Cell cell, Dir dir) {
        assert dir != null;
        int s = getSiblingCellIndex(cell.index, dir);
        return isValidIndex(s) ? cells[s] : null;
    }

    public Cell findSiblingCell(Cell cell, Quadrant q) {
        int s = getSiblingCellIndex(cell.index, q);
        // NONE has a zero offset and resolves to the cell itself, which is reported as null like
        // an off-grid neighbour.
        return cell.index == s || !isValidIndex(s) ? null : cells[s];
    }

    private Bounds bounds;

    /**
     * Returns world bounds, with the center of cell (0;0) at the coordinate system origin
     */
    public Bounds getBounds() {
        // Computed once and cached, so later changes to width or height are not reflected. Width
        // 10 gives halfWidth 5 and x 4.5, midway between the integer centers of columns 0 and 9.
        if (bounds == null) {
            bounds = new Bounds();
            bounds.width = (width * 1f);
            bounds.x = bounds.halfWidth = bounds.width / 2;
            bounds.height = (height * 1f);
            bounds.y = bounds.halfHeight = bounds.height / 2;
            bounds.x -= 0.5f;
            bounds.y -= 0.5f;
        }
        return bounds;
    }

    public int getCellIndex(float x, float y) {
        return indexOf(Cell.getCellIndex(x), Cell.getCellIndex(y));
    }

    public Cell getCell(float x, float y) {
        return getCell(Cell.getCellIndex(x), Cell.getCellIndex(y));
    }

    public Cell findCell(float x, float y) {
        return findCell(Cell.getCellIndex(x), Cell.getCellIndex(y));
    }

    public boolean isFinished() {
        return completion != null || failed;
    }

    /**
     * Returns instance of cell, that contains specified given unit (search in all cells)
     */
    public Cell findCell(Unit unit) {
        // Linear scan over every cell; returns the first whose units contain the unit, or null
        // when none does.
        for (Cell c : cells) {
            if (c.units.contains(unit))
                return c;
        }
        return null;
    }

}
