/*
 * Contract for power-up slots and bullet choice: which power-ups are for sale, arranging slots for
 * a level, buying and removing power-ups, and cycling the selected bullet type.
 */
package com.cm.digger.api.powerup;

import com.cm.digger.model.info.BulletInfo;
import com.cm.digger.model.info.PowerUpInfo;
import com.cm.digger.model.powerup.BulletSlot;
import com.cm.digger.model.powerup.BulletType;
import com.cm.digger.model.powerup.PowerUpSlot;

import java.util.List;

import lorvario.common.gdx.api.Api;

public interface PowerUpApi extends Api {

	List<PowerUpInfo> getPowerUpsSellList();
	
	List<PowerUpSlot> getPowerUpSlots();
	
	void setupPowerUps(int bugsOnLevel);
	
	void buyPowerUp(PowerUpInfo info);
	
	void removePowerUp(PowerUpSlot slot);
	
	BulletSlot getBulletSlot();
	
	BulletInfo getBulletInfo(BulletType type);
	
	void setupBullet();
	
	void nextBullet();
	
	void prevBullet();
	
}
