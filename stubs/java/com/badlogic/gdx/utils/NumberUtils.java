// Stand-in for libGDX 0.9.x (no registry serves it): packed colour float conversion.
package com.badlogic.gdx.utils;

public class NumberUtils {
	public static float intToFloatColor(int value) {
		return Float.intBitsToFloat(value & 0xfeffffff);
	}
}
