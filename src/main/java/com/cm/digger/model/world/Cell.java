/*
 * Models one square cell of a dig world, centred on integer indexes x, y. Its content is empty,
 * filled or partly dug, and it keeps per-direction excavation depths, edge flags and links to open
 * neighbours. Static helpers turn float coordinates into cell indexes, and the nested iterable
 * walks cells ring by ring around a centre. assertState checks the cached rectangles, the edge
 * agreement with neighbours, the excavation ranges and the bound units against the owning world.
 */
package com.cm.digger.model.world;

import com.badlogic.gdx.math.Rectangle;
import com.cm.digger.unit.components.Bounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.unit.Unit;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.ToString;

public class Cell extends AbstractEntity {

	public static final float EXCAVATION_MAX = 1f;

	public static final float EXCAVATION_MIN = 0;

	public static final float HALF_SIZE = 0.5f;

	/**
	 * A reusable ring walker. init must be called before each pass, and iterator() returns the
	 * same object every time, so only one traversal can run at once.
	 */
	static public class CellRadialIterable implements Iterable<Cell> {
		RadialIterator iterator = new RadialIterator();

		public void init(Cell center) {
			this.iterator.start(center, Quadrant.N);
		}

		@Override
		public Iterator<Cell> iterator() {
			return iterator;
		}

		/**
		 * Keeps one cell of lookahead in nextCell: advance fetches the cell under the cursor and
		 * then moves the cursor on, so hasNext only has to test that lookahead.
		 */
		class RadialIterator implements Iterator
		{
			Cell center;
			Quadrant quadrant;
			int cursorX;
			int cursorY;
			Cell nextCell = null;

			@Override
			public Object next() {
				return takeNext();
			}

			void start(Cell center, Quadrant quadrant) {
				this.center = center;
				this.quadrant = quadrant;

				this.cursorX = this.center.x + this.quadrant.vx();
				this.cursorY = this.center.y + this.quadrant.vy();

				advance();
			}

			/**
			 * Cursor positions outside the world give null and are skipped. The loop stops at the
			 * first real cell, or once the ring at the new radius lies wholly outside the world on
			 * both axes; in that case nextCell stays null and iteration ends.
			 */
			void advance() {
				Dir dir;
				int radius;
				do {
					nextCell = center.world.findCell(cursorX, cursorY);

					// The step is the distance-increasing direction turned clockwise. When that
					// direction is null, the cursor must lie off the axes, as the assert requires,
					// and the step comes from the next quadrant clockwise: its axis direction,
					// turned clockwise once more.
					dir = Dir.increaseDistanceDir(center.x, center.y, cursorX, cursorY);
					if (dir != null) {
						dir = dir.rotateCw();
					} else {
						Quadrant q = Quadrant.getQuadrant(center.x, center.y, cursorX, cursorY);
						assert !q.isAxis();
						dir = q.rotateCw().getAxisDir().rotateCw();
					}

					cursorX += dir.vx;
					cursorY += dir.vy;

					// stepping back into the start quadrant moves the cursor one ring outward
					Quadrant q = Quadrant.getQuadrant(center.x, center.y, cursorX, cursorY);
					if (q == quadrant) {
						cursorX += q.vx();
						cursorY += q.vy();
					}
					radius = Math.max(Math.abs(cursorX - center.x), Math.abs(cursorY - center.y));
				// keep walking while the current ring still overlaps the world
				} while (nextCell == null
						&& (center.world.isValidIndexX(center.x + radius)
								|| center.world.isValidIndexX(center.x - radius) || center.world
									.isValidIndexY(center.y + radius) || center.world
									.isValidIndexY(center.y - radius)));
			}

			@Override
			public boolean hasNext() {
				return nextCell != null;
			}

			/**
			 * Returns the prefetched cell and moves the lookahead on, so check hasNext first; once
			 * the walk is exhausted this returns null.
			 */
			public Cell takeNext() {
				Cell ret = nextCell;
				advance();
				return ret;
			}

			@Override
			public void remove() {
				LangHelper.throwNotImplemented();
			}
		}
	};

	public static final float SIZE = 1f;

	private static final long serialVersionUID = 1040755201836769048L;

	/**
	 * Cell i spans i-0.5 to i+0.5, and a coordinate lying exactly on a border goes to the cell on
	 * the given side. For example, 1.5 gives 2 with side 1 and 1 with side -1, while 1.2 gives 1
	 * for either side.
	 */
	public static int getCellIndex(float boundary, int side) {
		assert side == 1 || side == -1;
		if (boundary == -0.5f) {
			return side == 1 ? 0 : -1;
		}
		return (boundary + 0.5f) % 1 == 0 ? (int) (side == 1 ? boundary + 0.5f : boundary - 0.5f) : (int) (boundary
				+ (boundary > 0 ? 0.5f : -0.5f));
	}

	/**
	 * Rounds to the nearest index, with halves going away from zero: 2.5 gives 3, -0.7 gives -1
	 * and 0.3 gives 0. The value -0.5 is pinned to 0 instead of the -1 that this rounding would
	 * give.
	 */
	public static int getCellIndex(float boundary) {
		// EDGE CASE
		if (boundary == -0.5f) {
			return 0;
		}
		return (int) (boundary + (boundary > 0 ? 0.5f : -0.5f));
	}

	public static Quadrant getQuadrant(float x, float y) {
		return Quadrant.getQuadrant(getCellIndex(x), getCellIndex(y), x, y);
	}

	/**
	 * Three-state content flag: true means empty, false means filled, and null marks a partly dug
	 * cell, as read by isEmpty, isFilled and isDigged.
	 */
	public Boolean empty;

	public final boolean[] edges = new boolean[Dir.length()];

	/**
	 * Depth dug in from each side, in cell units from 0 to 1, indexed by Dir.index.
	 */
	public final float[] excavation = new float[Dir.length()];

	public boolean furcation;

	public int index;

	public ContentType initialContent;

	@ToString(skip = true)
	public final List<Unit> units = new ArrayList(4);

	public int x;

	public int y;

	/**
	 * Cached results of getRect and getContentRect that assertState compares with fresh values, so
	 * they must be updated whenever the position, emptiness or excavation changes.
	 */
	public Rectangle rect = new Rectangle();

	public Rectangle contentRect = new Rectangle();

	@ToString(skip = true)
	public World world;

	public Cell[] openSiblings = new Cell[Dir.length()];

	public Cell() {
		super();
	}

	/**
	 * Every check here is an assert, so the method always returns true and can itself sit inside
	 * an assert; it requires world to be set.
	 */
	@Override
	public boolean assertState() {
		assert GdxHelper.equals(rect, getRect(GdxHelper.SHARED_RECTANGLE));
		assert GdxHelper.equals(contentRect, getContentRect(GdxHelper.SHARED_RECTANGLE));
		assert x == world.xIndexOf(index);
		assert y == world.yIndexOf(index);

		for (int i = 0; i < Dir.length(); i++) {
			Dir dir = Dir.valueOf(i);
			boolean edge = isEdgeAt(dir);
			Cell sc = world.findSiblingCell(this, dir);
			if (sc != null) {
				boolean sedge = sc.isEdgeAt(dir.inverse());
				// both edges or both no edges between cells
				assert !(sedge ^ edge);
			}
			assert isValidExcavation(getExcavation(dir));
			// non contragnet excavations
			if (isDigged()) {
				// Opposite sides must leave some content between them; for example, 0.6 from N
				// plus 0.3 from S is 0.9, which passes.
				assert getExcavation(dir) + getExcavation(dir.inverse()) < 1;
			}
			// assumption that it's impossible to dig without full width of movement unit(half of a dimension)
			// false if reverse turn is permitted
			if (getExcavation(dir) > 0 && getExcavation(dir) < HALF_SIZE) {
				assert !edge;
			}
			Cell io = openSiblings[dir.index];
			// empty neighbours without an edge between them are linked as open siblings
			if (sc != null && sc.isEmpty() && isEmpty() && !isEdgeAt(dir)) {
				assert io != null;
			}
			if (io != null) {
				assert isEmpty();
				assert io.isEmpty();
				assert !isEdgeAt(dir);
				assert !io.isEdgeAt(dir.inverse());
				assert io.x == x + dir.vx;
				assert io.y == y + dir.vy;
			}
			// a furcation has at most one direction without an open sibling
			assert furcation == LangHelper.countNulls(openSiblings) <= 1;
		}

		// all units are bounded to this cell
		for (int i = 0, n = units.size(); i < n; i++) {
			assert units.get(i). get(Bounds.class).cell == this;
		}

		return true;
	}

	public float getEdgePosition(Dir dir) {
		return dir.isHorz() ? x + SIZE * dir.vx / 2 : y + SIZE * dir.vy / 2;
	}

	public float getExcavation(Dir dir) {
		return excavation[dir.index];
	}

	/**
	 * Writes the unit square centred on x, y into r and returns r; for example, cell (3, 2) gives
	 * the corner (2.5, 1.5) with side 1.
	 */
	public Rectangle getRect(Rectangle r) {
		assert r != null;
		r.set(x - 0.5f, y - 0.5f, SIZE, SIZE);
		return r;
	}

	/**
	 * Overwrites the caller's rectangle with the part of the cell still holding material. An empty
	 * cell gives zero size and a filled cell the whole square. In a partly dug cell, each side
	 * with positive excavation is moved by that depth through Dir.moveEdge.
	 */
	public Rectangle getContentRect(Rectangle r) {
		assert r != null;
		Rectangle rect = getRect(r);
		if (isEmpty()) {
			rect.setWidth(0);
			rect.setHeight(0);
		} else if (!isFilled()) {
			float excavation;
			for (int i = 0, n = Dir.length(); i < n; i++) {
				Dir dir = Dir.valueOf(i);
				excavation = this.excavation[i];
				assert isValidExcavation(excavation);
				if (excavation > 0) {
					dir.moveEdge(rect, excavation * SIZE);
				}
			}
		}
		return rect;
	}

	/**
	 * Returns position of the content edge on the axis of the given direction
	 */
	public float getContentPos(Dir dir) {
		// Only valid for cells with content. For example, y = 2 with N excavation 0.25 puts the N
		// content edge at 1.75, and S excavation 0.25 puts the S edge at 2.25.
		assert !isEmpty();
		assert dir != null;
		float p;
		switch (dir) {
		case N:
			p = y - 0.5f + excavation[dir.index];
			break;
		case S:
			p = y + 0.5f - excavation[dir.index];
			break;
		case W:
			p = x - 0.5f + excavation[dir.index];
			break;
		case E:
			p = x + 0.5f - excavation[dir.index];
			break;
		default:
			assert false;
			p = 0;
			break;
		}
		return p;
	}

	public boolean isBorderCell(Dir dir) {
		switch (dir) {
		case N:
			return y == 0;
		case S:
			return y == world.height - 1;
		case W:
			return x == 0;
		case E:
			return x == world.width - 1;
		}
		return false;
	}

	/**
	 * @return Returns the digged.
	 */
	public boolean isDigged() {
		return empty == null;
	}

	public boolean isEdgeAt(Dir dir) {
		return edges[dir.index];
	}

	public boolean isValidExcavation(float excavationValue) {
		return excavationValue >= EXCAVATION_MIN && excavationValue <= EXCAVATION_MAX;
	}

	public boolean isEmpty() {
		return empty != null && empty ? true : false;
	}

	public boolean isFilled() {
		return empty != null && !empty;
	}

	public void setEdges(boolean edge) {
		Arrays.fill(edges, edge);
	}

	public void setEdge(Dir dir, boolean edge) {
		edges[dir.index] = edge;
	}

	public Cell getOpenSiblingCell(Dir dir) {
		return openSiblings[dir.index];
	}

	public Cell findSiblingCell(Dir dir) {
		return world.findSiblingCell(this, dir);
	}

	public Cell findSiblingCell(Quadrant q) {
		return world.findSiblingCell(this, q);
	}

	/**
	 * Siblings share a side: the Manhattan distance is exactly 1, so diagonal cells and the cell
	 * itself do not count.
	 */
	public boolean isSiblingFor(Cell another) {
		return Math.abs(x - another.x) + Math.abs(y - another.y) == 1;
	}

	public Dir getSiblingCellDir(Cell another) {
		assert isSiblingFor(another);
		return Dir.valueOf(another.x - x, another.y - y);
	}

	/**
	 * Returns coordinate of the edge on supplied axis
	 */
	public float getPos(Dir dir) {
		assert dir != null;
		float p;
		switch (dir) {
		case N:
			p = y - 0.5f;
			break;
		case S:
			p = y + 0.5f;
			break;
		case W:
			p = x - 0.5f;
			break;
		case E:
			p = x + 0.5f;
			break;
		default:
			p = 0;
			assert false;
			break;
		}
		return p;
	}

	/**
	 * Returns true if all elements of the list form a continuous path of siblings
	 */
	public static boolean isValidPath(List<Cell> cells) {
		Cell curCell = null;
		for (Cell cell : cells) {
			if (curCell != null && !cell.isSiblingFor(curCell)) {
				return false;
			}
			curCell = cell;
		}
		return true;
	}

	public Cell findEmptySiblingCell(List<Cell> excludeCells) {
		// Scans directions from the highest Dir index down and returns the first empty neighbour
		// not in excludeCells, or null if there is none.
		for (int i = Dir.values().length - 1; i >= 0; --i) {
			Cell cell = findSiblingCell(Dir.valueOf(i));
			if (cell != null && cell.isEmpty() && !excludeCells.contains(cell)) {
				return cell;
			}
		}
		return null;
	}

	public Dir getDirTo(Cell to) {
		return Dir.valueOf(to.x - x, to.y - y);
	}

	public boolean isFilledFrom(Dir dir) {
		return !isEmpty() && getExcavation(dir) == 0;
	}

	public boolean contains(float x, float y){
		return  world.findCell(x, y) == this;
	}

}
