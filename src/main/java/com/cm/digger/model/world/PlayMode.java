/*
 * Names the two play modes, each with a one-letter code string.
 */
package com.cm.digger.model.world;

public enum PlayMode {
    ARCADE("A"),
    SURVIVAL("S");

    public final String code;

    PlayMode(String code) {
        this.code = code;
    }

}
