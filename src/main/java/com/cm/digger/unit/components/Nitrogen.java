/*
 * Holds a single freezeRadius value on top of the WorldComponent state.
 */
package com.cm.digger.unit.components;

public class Nitrogen extends WorldComponent {
	public float freezeRadius;
}
