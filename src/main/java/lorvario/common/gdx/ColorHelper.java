/*
 * Color utilities: log the four bytes of a packed int color, reorder ARGB ints to RGBA, and set a
 * libGDX Color from 0–255 channel values.
 */
package lorvario.common.gdx;

import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.minlog.Log;

public class ColorHelper {

    private static final float COLOR_MAX_VALUE_MULTIPLICATOR = 1.0f / 255.0f;

    public static void debugColor(int c) {
        Log.warn("ColorHelper.debugColor() " + c + " " + GdxHelper.getFirstByte(c) + " "
                + GdxHelper.getSecondByte(c) + " " + GdxHelper.getThirdByte(c) + " "
                + GdxHelper.getFourthByte(c) + " ");
    }

    /**
     * Converts color from ARGB to RGBA
     * 
     * @param c
     *            Int in ARGB format.
     */
    public static int colorARGBtoRGBA(int c) {
        // Shifts every byte up one place and moves the top byte to the bottom with an unsigned
        // shift, so 0xAARRGGBB becomes 0xRRGGBBAA.
        return c << 8 | c >>> 24;
    }

    public static void setColor(Color color, int r, int g, int b) {
        // Scales 0–255 to 0.0–1.0, so 255 gives 1.0 and 128 about 0.502; alpha is left as it was.
        color.r = r * COLOR_MAX_VALUE_MULTIPLICATOR;
        color.g = g * COLOR_MAX_VALUE_MULTIPLICATOR;
        color.b = b * COLOR_MAX_VALUE_MULTIPLICATOR;
    }
}
