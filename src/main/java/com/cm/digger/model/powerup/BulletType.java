/*
 * The seven bullet kinds, from SIMPLE through FREEZING.
 */
package com.cm.digger.model.powerup;

public enum BulletType {

	SIMPLE, SEEKER, EXPLOSIVE, MAGIC, PIERCING, FOURWAY, FREEZING;

}
