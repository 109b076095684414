/*
 * Lists the mob kinds, each tagged with a one-character code and a lowercase string id, and looks
 * kinds up by either tag.
 */
package com.cm.digger.model.world;

public enum MobType {
    NOBBIN('n', "nobbin"),
    HOBBIN('h', "hobbin"),
    ROBBIN('r', "robbin"),
    BOBBIN('b', "bobbin"),
    DOBBIN('d', "dobbin");

    public final char c;
    public final String id;

    MobType(char c, String id) {
        this.c = c;
        this.id = id;
    }

    public static int length() {
        return values().length;
    }

    public static MobType valueOf(int ordinal) {
        return values()[ordinal];
    }

    /**
     * Codes are distinct, so scanning from the last constant down finds the same match; an unknown
     * character throws NullPointerException instead of returning null.
     */
    public static MobType getByCharacter(char c) {
        for (int i = values().length - 1; i >= 0; i--) {
            if (values()[i].c == c) {
                return values()[i];
            }
        }
        throw new NullPointerException();
    }

    public static MobType getById(String id) {
        final MobType mobType = findById(id);
        if (mobType == null) throw new NullPointerException();
        return mobType;
    }

    /**
     * Returns null for an unknown id and for a null id, since equals(null) is false; getById turns
     * that null into NullPointerException.
     */
    public static MobType findById(String id) {
        for (int i = values().length - 1; i >= 0; i--) {
            if (values()[i].id.equals(id)) {
                return values()[i];
            }
        }
        return null;
    }
}
