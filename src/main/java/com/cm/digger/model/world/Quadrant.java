/*
 * Classifies where a point lies relative to a centre: one of the eight compass neighbours, or the
 * centre itself as NONE. Each constant pairs an optional vertical Dir with an optional horizontal
 * Dir. getQuadrant builds a constant from coordinates or from a pair of Dirs. Constants can be
 * inverted, rotated one step clockwise, or turned back into unit offsets through the Dirs' vx and
 * vy.
 */
package com.cm.digger.model.world;

public enum Quadrant {
    NONE(0, null, null),
    N(1, Dir.N, null),
    W(2, null, Dir.W),
    S(3, Dir.S, null),
    E(4, null, Dir.E),
    NW(5, Dir.N, Dir.W),
    NE(6, Dir.N, Dir.E),
    SE(7, Dir.S, Dir.E),
    SW(8, Dir.S, Dir.W);

    /**
     * Matches the declaration ordinal, so valueOf(index) returns this constant.
     */
    public final int index;

    public final Dir vdir;
    public final Dir hdir;

    //     NW  N  NE
    //   W  NONE   E
    //     SW  S  SE

    Quadrant(int index, Dir vdir, Dir hdir) {
        // Checked only when assertions are enabled; otherwise the pair is stored as given.
        assert assertDirs(vdir, hdir);
        this.index = index;
        this.vdir = vdir;
        this.hdir = hdir;
    }

    /**
     * Always returns true so it can sit inside an assert statement; a null Dir means no part on
     * that axis.
     */
    public static boolean assertDirs(Dir vdir, Dir hdir) {
        assert vdir == null || vdir.isVert();
        assert hdir == null || hdir.isHorz();
        return true;
    }

    public static int length() {
        return values().length;
    }

    /**
     * Indexes by ordinal, which equals index for every constant; a value outside 0..8 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Quadrant valueOf(int ordinal) {
        return values()[ordinal];
    }

    /**
     * Mirrors through the centre, e.g. NE becomes SW; NONE has no opposite and throws.
     */
    public Quadrant inverse() {
        Quadrant quadrant;
        switch (this) {
            case N:
                quadrant = S;
                break;
            case W:
                quadrant = E;
                break;
            case S:
                quadrant = N;
                break;
            case E:
                quadrant = W;
                break;
            case NW:
                quadrant = SE;
                break;
            case NE:
                quadrant = SW;
                break;
            case SE:
                quadrant = NW;
                break;
            case SW:
                quadrant = NE;
                break;
            default:
                throw new IllegalStateException("Unexpected dir: " + this);
        }
        return quadrant;
    }

    /**
     * A larger y counts as south: centre (5,5) and point (7,3) give E and N, hence NE, while an
     * equal coordinate leaves that axis null.
     */
    public static Quadrant getQuadrant(float cx, float cy, float x, float y) {
        return getQuadrant(cx == x ? null : cx < x ? Dir.E : Dir.W, cy == y ? null : cy < y ? Dir.S : Dir.N);
    }

    /**
     * Takes the horizontal Dir first, the reverse of the constructor's order; any pair the
     * switches do not match falls through to null.
     */
    public static Quadrant getQuadrant(Dir hdir, Dir vdir) {
        assert assertDirs(vdir, hdir);
        if (hdir == null && vdir == null) {
            return NONE;
        }
        if (hdir == null) {
            switch (vdir) {
                case N:
                    return N;
                case S:
                    return S;
            }
        } else if (vdir == null) {
            switch (hdir) {
                case W:
                    return W;
                case E:
                    return E;
            }
        } else {
            switch (vdir) {
                case N:
                    switch (hdir) {
                        case W:
                            return NW;
                        case E:
                            return NE;
                    }
                    break;
                case S:
                    switch (hdir) {
                        case W:
                            return SW;
                        case E:
                            return SE;
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * Zero when there is no horizontal part, so NONE yields the offset (0,0).
     */
    public int vx() {
        return hdir == null ? 0 : hdir.vx;
    }

    public int vy() {
        return vdir == null ? 0 : vdir.vy;
    }

    /**
     * Steps 45 degrees clockwise, e.g. N to NE to E; NONE matches no case and yields null.
     */
    public Quadrant rotateCw() {
        Quadrant quadrant = null;
        switch (this) {
            case N:
                quadrant = NE;
                break;
            case W:
                quadrant = NW;
                break;
            case S:
                quadrant = SW;
                break;
            case E:
                quadrant = SE;
                break;
            case NW:
                quadrant = N;
                break;
            case NE:
                quadrant = E;
                break;
            case SE:
                quadrant = S;
                break;
            case SW:
                quadrant = W;
                break;
        }
        return quadrant;
    }

    public boolean isAxis() {
        // True only when exactly one Dir is set, that is for N, W, S and E.
        return hdir == null ^ vdir == null;
    }

    public Dir getAxisDir() {
        return !isAxis() ? null : hdir == null ? vdir : hdir;
    }

}
