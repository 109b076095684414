package com.cm.digger.unit.components;

/**
 * Timed boost, anger and immateriality effects, each with a duration and an expiry notification
 * time.
 */
public class Digger extends WorldComponent {
	public boolean angry;
	// TODO convert into multiplier
	public float boostAcceleration;
	public float boostDuration;
	public float boostExpirationNotificationTime;
	public float angerDuration;
	public float immaterialityDuration;
	public float immaterialityExpirationNotificationTime;
	public int angerModeMobs;
	public float angerExpirationNotificationTime;
	/** Time when player attempted to press key to change anger state */
	public float angryChangeTime; 

	@Override
	public void reset() {
		super.reset();
		// After reset the unit starts out not angry.
		angry = false;
		boostAcceleration = 0;
		boostDuration = 0;
		immaterialityDuration = 0;
		immaterialityExpirationNotificationTime = 0;
		angerModeMobs = 0;
		angerExpirationNotificationTime = 0;
		angryChangeTime = 0;
	}
}
