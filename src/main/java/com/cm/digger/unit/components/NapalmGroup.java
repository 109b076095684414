package com.cm.digger.unit.components;

/** Super unit of several Napalm units spread across the board */
public class NapalmGroup extends WorldComponent {
	/**
	 * Spread settings shared by the group's Napalm units.
	 */
	public float spreadDelay;
	public int radius;
}
