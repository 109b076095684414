/*
 * Manages a fixed set of power-up slots and one bullet slot, all paid for in player coins. init
 * builds playerPowerUpSlots slots as NOT_AVAILABLE and selects the SIMPLE bullet. setupPowerUps
 * then opens slots from the WITS upgrade level and the bug count. Buying charges a price,
 * replacing or removing refunds it, and switching bullets refunds the old one and charges the new
 * one when affordable. Each change fires an entity-updated event carrying the slot. Upgrade
 * updates and coin holder changes are consumed to recompute the slots or refresh the bullet.
 */
package com.cm.digger.api.powerup;

import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.api.upgrade.UpgradeApi;
import com.cm.digger.model.info.BulletInfo;
import com.cm.digger.model.info.PowerUpInfo;
import com.cm.digger.model.info.RootInfo;
import com.cm.digger.model.powerup.BulletSlot;
import com.cm.digger.model.powerup.BulletType;
import com.cm.digger.model.powerup.PowerUpSlot;
import com.cm.digger.model.powerup.PowerUpSlot.PowerUpSlotState;
import com.cm.digger.model.upgrade.Upgrade;
import com.cm.digger.model.upgrade.UpgradeType;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.api.InfoApi;
import lorvario.common.gdx.api.impl.AbstractApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.IEvent;
import lorvario.util.lang.value.Holder;

public class PowerUpApiImpl extends AbstractApi implements PowerUpApi {
	@Autowired
	public InfoApi infoApi;
	@Autowired
	@Consume
	public UpgradeApi upgradeApi;
	@Autowired
	public PlayerApi playerApi;
	
	/**
	 * Last count given to setupPowerUps, reused when an upgrade update recomputes the slots.
	 */
	private int bugsOnLevel;
	
	ArrayList<PowerUpSlot> powerUpSlots = new ArrayList<PowerUpSlot>();
	ArrayList<BulletInfo> bullets;
	BulletSlot bulletSlot = new BulletSlot();
	
	@Override
	public void init() {
		super.init();
		
		RootInfo rootInfo = infoApi.getInfo(RootInfo.class);
		for (int i = 0; i < rootInfo.modelSettings.playerPowerUpSlots; i++) {
			PowerUpSlot slot = new PowerUpSlot();
			slot.state = PowerUpSlotState.NOT_AVAILABLE;
			powerUpSlots.add(slot);
		}
		bullets = rootInfo.bullets;
		bulletSlot.info = getBulletInfo(BulletType.SIMPLE);
		
		// Subscribes to coin holder changes so the bullet slot is refreshed; destroy removes the
		// subscription.
		playerApi.getPlayer().coins.addEventConsumer(this);
	}	
	
	@Override
	public void destroy() {
		super.destroy();
		
		playerApi.getPlayer().coins.removeEventConsumer(this);
	}
	
	@Override
	public void consumeEvent(IEvent event) {
		super.consumeEvent(event);
		
		// An upgrade update re-runs slot setup with the stored bug count, which clears each slot's
		// power-up.
		if (event.is(UpgradeApi.EVENT_ENTITY_UPDATED) && (event.getArg(0) instanceof Upgrade)) {
			setupPowerUps(bugsOnLevel);
		}
		else if (event.is(Holder.EVENT_VALUE_CHANGED) && (event.getArg(0) instanceof Integer)) {
			// refresh bullet selection
			refreshBulletSlot(bulletSlot);
		}
	}
	
	@Override
	public void nextBullet() {
		cycleBullet(1);
	}
	
	@Override
	public void prevBullet() {
		cycleBullet(-1);
	}
	
	private void cycleBullet(int dir) {
		// The current bullet is refunded only if it was paid, that is, not disabled.
		if (!bulletSlot.disabled) {
			playerApi.addCoins(bulletSlot.info.price);
		}
		bulletSlot.info = LangHelper.getElement(bullets, bulletSlot.info, dir, true);
		// When coins don't cover the new bullet, it is disabled and nothing is charged: with 30
		// coins and a paid bullet of price 10, moving to price 50 refunds to 40, and 40 < 50, so
		// it is disabled.
		bulletSlot.disabled = !playerApi.isEnoughCoins(bulletSlot.info.price); 
		if (!bulletSlot.disabled) {
			playerApi.addCoins(-bulletSlot.info.price);
		}
		
		refreshBulletSlot(bulletSlot);
	}
	
	@Override
	public List<PowerUpInfo> getPowerUpsSellList() {
		List<PowerUpInfo> result = new ArrayList<PowerUpInfo>();
		List<PowerUpInfo> powerUps = infoApi.getInfo(RootInfo.class).powerUps;
		for (int i = 0; i < powerUps.size(); i++) {
			PowerUpInfo pu = powerUps.get(i);
			// Only power-ups with a positive price are offered for sale.
			if (pu.price > 0) {
				result.add(pu);
			}
		}
		
		return result;
	}
	
	@Override
	public List<PowerUpSlot> getPowerUpSlots() {
		return powerUpSlots;
	}
	
	@Override
	public void setupPowerUps(int bugsOnLevel) {
		this.bugsOnLevel = bugsOnLevel;
		Upgrade upg = getApi(UpgradeApi.class).getUpgrade(UpgradeType.WITS);
		for (int i = 0; i < powerUpSlots.size(); i++) {
			PowerUpSlot slot = powerUpSlots.get(i);
			slot.info = null;
			// Slot i opens while i <= WITS level, so level 0 opens one slot and level 2 opens
			// three.
			if (i < upg.level + 1) {
				slot.state = PowerUpSlotState.AVAILABLE;
			}
			else {
				slot.state = PowerUpSlotState.LOCKED;
			}
			// Slots at or beyond the bug count are closed whatever the level: bugsOnLevel 2 keeps
			// only slots 0 and 1, and 0 closes every slot.
			if (i > bugsOnLevel - 1) {
				slot.state = PowerUpSlotState.NOT_AVAILABLE;
			}
			refreshPowerUpSlot(slot);
		}
	}
	
	@Override
	public void buyPowerUp(PowerUpInfo info) {
		PowerUpSlot selected = null;

		// first free available slot, otherwise the last occupied available one is replaced
		int size = powerUpSlots.size();
		// Each available slot overwrites selected, and the loop stops at the first empty one, so
		// when none is empty the last available slot is chosen.
		for (int i = 0; i < size; i++) {
			PowerUpSlot slot = powerUpSlots.get(i);
			if (slot.state == PowerUpSlotState.AVAILABLE) {
				selected = slot;
				if (slot.info == null) {
					break;
				}
			}
		}
		
		if (selected != null) {
			// The replaced power-up is refunded before the new one is charged, so the assert
			// checks affordability after that refund; with no available slot, nothing is bought or
			// charged.
			if (selected.info != null) {
				playerApi.addCoins(selected.info.price);
			}
			assert playerApi.isEnoughCoins(info.price);
			
			selected.info = info;
			playerApi.addCoins(-selected.info.price);
			
			refreshPowerUpSlot(selected);
		}
	}
	
	@Override
	public void removePowerUp(PowerUpSlot slot) {
		assert slot.info != null;
		playerApi.addCoins(slot.info.price);
		slot.info = null;
		
		// The refund may now cover a bullet that was disabled for lack of coins, so charging it is
		// retried.
		if (bulletSlot.disabled) {
			setupBullet();
		}
		
		refreshPowerUpSlot(slot);
	}
	
	@Override
	public BulletSlot getBulletSlot() {
		return bulletSlot;
	}
	
	@Override
	public BulletInfo getBulletInfo(BulletType type) {
		// Returns the first bullet of the type; with none, null is returned, and the assert fails
		// when assertions are enabled.
		for (BulletInfo info : bullets) {
			if (info.type == type) {
				return info;
			}
		}
		assert false;
		return null;
	}
	
	@Override
	public void setupBullet() {
		// Each enabled call charges again; removePowerUp calls it only while the bullet is
		// disabled.
		bulletSlot.disabled = !playerApi.isEnoughCoins(bulletSlot.info.price);
		if (!bulletSlot.disabled) {
			playerApi.addCoins(-bulletSlot.info.price);
		}
		
		refreshBulletSlot(bulletSlot);
	}

	// notify slot views (entity update event carries the slot)
	private void refreshPowerUpSlot(PowerUpSlot slot) {
		fireEntityUpdated(slot);
	}

	private void refreshBulletSlot(BulletSlot slot) {
		fireEntityUpdated(slot);
	}
}
