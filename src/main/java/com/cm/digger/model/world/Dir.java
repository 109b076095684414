/*
 * Defines the four grid directions as unit steps where N has negative y and S positive y, so y
 * grows downward, with rotation, inversion and axis tests. The same constants also name sides of a
 * libGDX Rectangle: N and W are the low edges y and x, S and E the far edges y+height and x+width,
 * and the align, alignOutside, moveEdge and min/max getters read or set the edge the constant
 * names. valueOf(dx, dy) and increaseDistanceDir map integer offsets back to a direction.
 */
package com.cm.digger.model.world;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public enum Dir {
    /**
     * index repeats the ordinal, so index and valueOf(int) agree only while the declaration order
     * stays N, W, S, E.
     */
    N(0, 0, -1),
    W(1, -1, 0),
    S(2, 0, 1),
    E(3, 1, 0);

    //        N
    //        |
    //   W - + + - E
    //        |
    //        S

    public final int index;
    public final int vx;
    public final int vy;

    Dir(int index, int vx, int vy) {
        this.index = index;
        this.vx = vx;
        this.vy = vy;
    }

    public static int length() {
        return values().length;
    }

    public static Dir valueOf(int ordinal) {
        return values()[ordinal];
    }

    public Dir inverse() {
        Dir dir;
        switch (this) {
            case N:
                dir = S;
                break;
            case W:
                dir = E;
                break;
            case S:
                dir = N;
                break;
            case E:
                dir = W;
                break;
            default:
                throw new IllegalStateException("Unexpected dir: " + this);
        }
        return dir;
    }

    /**
     * Clockwise with y pointing down: N, E, S, W, back to N; rotateCcw walks the same cycle
     * backwards.
     */
    public Dir rotateCw() {
        Dir dir;
        switch (this) {
            case N:
                dir = E;
                break;
            case W:
                dir = N;
                break;
            case S:
                dir = W;
                break;
            case E:
                dir = S;
                break;
            default:
                throw new IllegalStateException("Unexpected dir: " + this);
        }
        return dir;
    }

    public Dir rotateCcw() {
        Dir dir;
        switch (this) {
            case N:
                dir = W;
                break;
            case W:
                dir = S;
                break;
            case S:
                dir = E;
                break;
            case E:
                dir = N;
                break;
            default:
                throw new IllegalStateException("Unexpected dir: " + this);
        }
        return dir;
    }

    public boolean isVert() {
        return N.equals(this) || S.equals(this);
    }

    public boolean isHorz() {
        return W.equals(this) || E.equals(this);
    }

    /**
     * The negated XOR is an equality test on isHorz, so N matches S and E matches W, but N never
     * matches E.
     */
    public boolean isSameAxis(Dir dir) {
        return !(isHorz() ^ dir.isHorz());
    }

    /**
     * Snaps the point to this direction's edge, then to dir2's edge when given; N then W lands on
     * (base.x, base.y), S then E on the far corner.
     */
    public Vector2 align(Rectangle base, Vector2 rectangle, Dir dir2) {
        align(base, rectangle);
        if (dir2 != null) {
            dir2.align(base, rectangle);
        }
        return rectangle;
    }

    public Vector2 align(Rectangle base, Vector2 rectangle) {
        switch (this) {
            case N:
                rectangle.y = base.y;
                break;
            case W:
                rectangle.x = base.x;
                break;
            case S:
                rectangle.y = base.y + base.height;
                break;
            case E:
                rectangle.x = base.x + base.width;
                break;
        }
        return rectangle;
    }

    /**
     * A positive delta always shrinks the rectangle from this side: for W with x 0 and width 4,
     * delta 1 gives x 1 and width 3, while for E x stays 0 and width becomes 3.
     */
    public void moveEdge(Rectangle base, float delta) {
        switch (this) {
            case N:
                base.y += delta;
                base.height -= delta;
                break;
            case W:
                base.x += delta;
                base.width -= delta;
                break;
            case S:
                base.height -= delta;
                break;
            case E:
                base.width -= delta;
                break;
        }
    }

    /**
     * Places rectangle just outside base, touching this side: for N its far edge y+height meets
     * base.y.
     */
    public void alignOutside(Rectangle base, Rectangle rectangle) {
        switch (this) {
            case N:
                rectangle.y = base.y - rectangle.height;
                break;
            case W:
                rectangle.x = base.x - rectangle.width;
                break;
            case S:
                rectangle.y = base.y + base.height;
                break;
            case E:
                rectangle.x = base.x + base.width;
                break;
        }
    }

    /**
     * Places rectangle inside base flush against this side; for E with base x 0 width 4 and
     * rectangle width 1, x becomes 3.
     */
    public void align(Rectangle base, Rectangle rectangle) {
        switch (this) {
            case N:
                rectangle.y = base.y;
                break;
            case W:
                rectangle.x = base.x;
                break;
            case S:
                rectangle.y = base.y + base.height - rectangle.height;
                break;
            case E:
                rectangle.x = base.x + base.width - rectangle.width;
                break;
        }
    }

    /**
     * Zero or diagonal offsets give null; only the sign counts, so (0, -7) gives N.
     */
    public static Dir valueOf(int dx, int dy) {
        if ((dx == 0 && dy == 0) || (dx != 0 && dy != 0)) {
            return null;
        }
        return dx == 0 ? (dy < 0 ? N : S) : (dx < 0 ? W : E);
    }

    /**
     * These four give the extent of the face on this side: on the facing axis min and max collapse
     * to that edge (for E both x getters return x+width), on the other axis they span the whole
     * rectangle.
     */
    public float getMinX(Rectangle f) {
        return this == E ? f.x + f.width : f.x;
    }

    public float getMaxX(Rectangle f) {
        return this == W ? f.x : f.x + f.width;
    }

    public float getMinY(Rectangle f) {
        return this == S ? f.y + f.height : f.y;
    }

    public float getMaxY(Rectangle f) {
        return this == N ? f.y : f.y + f.height;
    }

    public static Dir random() {
        return values()[(int) (Math.random() * values().length)];
    }

    /**
     * Returns dir to increase distance between given points in highest magnitude
     */
    public static Dir increaseDistanceDir(int x1, int y1, int x2, int y2) {
        // Takes the axis with the larger absolute offset and the direction from point 1 towards
        // point 2 on it: (0,0) to (3,-1) gives E, to (1,-4) gives N. Equal magnitudes, including
        // identical points, give null.
        int dx = x2 - x1;
        int dy = y2 - y1;
        int px = Math.abs(dx);
        int py = Math.abs(dy);
        return
                px > py ? dx > 0 ? E : W :
                        px < py ? dy > 0 ? S : N : null;
    }
}
