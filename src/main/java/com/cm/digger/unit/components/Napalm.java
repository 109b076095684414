package com.cm.digger.unit.components;

/** Each terrain's cell filled up with napalm has own Napalm terrain unit */
public class Napalm extends WorldComponent {
	/**
	 * Zeroed on reset together with the world reference.
	 */
	public float lifeTime;

	@Override
	public void reset() {
		super.reset();
		lifeTime = 0;
	}
}
